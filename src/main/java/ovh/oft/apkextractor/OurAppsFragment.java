/*
 * Shows a grid of other apps fetched from a remote service; tapping one goes through
 * AppClickHandler. onCreateView checks connectivity and either inflates the no-internet layout or
 * inflates the list layout and starts LoadAppsTask. The task shows a non-cancelable progress
 * dialog and, off the main thread, pings and posts to ApiClient and fills the shared apps list
 * from the JSON reply. Back on the main thread it dismisses the dialog and either builds the
 * RecyclerView adapter or swaps in the no-internet layout.
 */
package ovh.oft.apkextractor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import ovh.oft.apkextractor.adapter.OurAppsAdapter;
import ovh.oft.apkextractor.util.ApiClient;
import ovh.oft.apkextractor.util.ColumnCalculator;
import ovh.oft.apkextractor.util.ConnectivityChecker;
import ovh.oft.apkextractor.util.ErrorLogger;

public class OurAppsFragment extends Fragment {
	private Dialog progressDialog;
	private ApiClient apiClient;
	private ArrayList<HashMap<String, String>> apps;
	private JSONObject appsJson;
	private OnFragmentInteractionListener listener;
	private RecyclerView appsView;
	private ConnectivityChecker networkChecker;
	private FloatingActionButton ideaButton;
	private View rootView;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must implement the marker interface or attaching throws; the reference is
		// cleared in onDetach.
		if (context instanceof OnFragmentInteractionListener) {
			listener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// A failure in either title call is logged, and the view is still built.
		try {
			//noinspection ConstantConditions
			getActivity().setTitle(getString(R.string.our_apps_title));
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.our_apps_title));
		} catch (Exception e) {
			new ErrorLogger().logMessage("OurAppsFrag Exception : " + e.getMessage());
			new ErrorLogger().logException(e);
		}

		networkChecker = new ConnectivityChecker(getContext());
		apiClient = new ApiClient(getContext());

		// Offline shows the no-internet layout at once. Online, LoadAppsTask pings off the main
		// thread first, and shows that layout instead of the list when the ping fails.
		if (!networkChecker.isConnected()) {
			rootView = inflater.inflate(R.layout.alert_no_internet, container, false);
		} else {
			rootView = inflater.inflate(R.layout.fragment_our_apps, container, false);

			ideaButton = rootView.findViewById(R.id.idea_btn);
			ideaButton.setOnClickListener(new ActivityActionClickListener(this));

			// Created empty before the task starts, because the background step appends to it and
			// populateAppsList reads it afterwards.
			apps = new ArrayList<>();
			appsView = rootView.findViewById(R.id.ourAppsRV);
			appsView.setVisibility(View.VISIBLE);

			new LoadAppsTask().execute();
		}

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	/**
	 * The column count comes from ColumnCalculator given the context and 360; any failure while
	 * building the grid is logged and leaves the view empty.
	 */
	private void populateAppsList() {
		try {
			appsView.invalidate();
			RecyclerView.Adapter adapter = new OurAppsAdapter(getContext(), apps, new AppClickHandler(this));
			appsView.setLayoutManager(new GridLayoutManager(getContext(), new ColumnCalculator().calculateColumns(getContext(), 360)));
			appsView.setAdapter(adapter);
		} catch (Exception e) {
			new ErrorLogger().logMessage("OurAppsFrag populateAppsList Exception : " + e.getMessage());
			new ErrorLogger().logException(e);
		}
	}

	/**
	 * pinged is written in doInBackground and read in onPostExecute, which AsyncTask runs only
	 * after the background step returns.
	 */
	private class LoadAppsTask extends AsyncTask<Void, Void, Void> {
		private boolean pinged;

		@Override
		protected Void doInBackground(Void... params) {
			HashMap<String, String> app;
			JSONObject data;
			pinged = apiClient.ping("our-apps");
			// A failed ping skips the request entirely and leaves apps empty.
			if (!pinged) {
				return null;
			}
			try {
				String resp = apiClient.post("https://apps.example/ourapps/apkextractor");
				appsJson = new JSONObject(resp);
				// Each element of the "apps" array becomes a map with four keys. A missing field
				// throws, and the exception is logged, keeping the entries already added: with
				// three entries where the second lacks icon_url, apps holds only the first.
				for (int i = 0; i < appsJson.getJSONArray("apps").length(); i++) {
					data = appsJson.getJSONArray("apps").getJSONObject(i);
					app = new HashMap<>();
					app.put("nameFR", data.getString("name_fr"));
					app.put("nameEN", data.getString("name_en"));
					app.put("appPackageName", data.getString("package_name"));
					app.put("iconUrl", data.getString("icon_url"));
					apps.add(app);
				}
			} catch (Exception e) {
				new ErrorLogger().logMessage("OurAppsFrag GetAppsList Exception : " + e.getMessage());
				new ErrorLogger().logException(e);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			String pleaseWait = getText(R.string.please_wait).toString();
			progressDialog = new ProgressDialog(getContext());
			progressDialog.setTitle(pleaseWait);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// On a failed ping, rootView's children are cleared and the no-internet layout is
				// inflated into it as a ViewGroup. A ping that succeeds followed by a failed
				// request still reaches populateAppsList and shows an empty grid.
				if (!pinged) {
					((ViewGroup) rootView).removeAllViews();
					LayoutInflater.from(rootView.getContext()).inflate(R.layout.alert_no_internet, (ViewGroup) rootView);
					return;
				}
				populateAppsList();
			} catch (Exception e) {
				new ErrorLogger().logMessage("OurAppsFrag GetAppsList onPostExecute Exception : " + e.getMessage());
				new ErrorLogger().logException(e);
			}
		}
	}

	/**
	 * An empty marker that the host activity must implement, checked in onAttach.
	 */
	public interface OnFragmentInteractionListener {
	}
}
