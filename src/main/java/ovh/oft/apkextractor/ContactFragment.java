/*
 * Shows the contact form and sets the screen title. On opening, it tells the user when there is no
 * usable connection. The send button hands off to ContactSendClickListener, and SendContactTask
 * does the send: it shows a cancelable progress dialog on the main thread, posts and parses the
 * reply in the background, then shows success or failure in the views. showSuccess and showError
 * share two message views, and each call leaves exactly one of them visible. The host must
 * implement ContactInteractionListener, and the reference to it is held only from onAttach to
 * onDetach.
 */
package ovh.oft.apkextractor;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.HashMap;

import ovh.oft.apkextractor.util.ApiClient;
import ovh.oft.apkextractor.util.ConnectivityChecker;
import ovh.oft.apkextractor.util.ErrorLogger;
import ovh.oft.apkextractor.util.FileNameBuilder;

public class ContactFragment extends Fragment {

    View rootView;
    EditText nameInput;
    EditText emailInput;
    EditText messageInput;
    TextView successView;
    TextView statusView;
    private TextView sendButton;
    private ProgressDialog progressDialog;

    private ContactInteractionListener listener;

    public ContactFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement ContactInteractionListener fails at once
        // with a RuntimeException, so the fragment can only live inside such an activity.
        if (context instanceof ContactInteractionListener)
            listener = (ContactInteractionListener) context;
        else
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_contact, container, false);

        // The title setup is wrapped so that a host that is not an AppCompatActivity, or that has
        // no support action bar, only logs the failure and the form still opens.
        try {
            getActivity().setTitle(getString(R.string.contact));
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.contact));
        } catch (Exception e) {
            new ErrorLogger().logMessage("Contact onCreateView Exception : "+e.getMessage());
            new ErrorLogger().logException(e);
        }

        successView = rootView.findViewById(R.id.contactSentSuccess);
        statusView = rootView.findViewById(R.id.contactSendPB);

        sendButton = rootView.findViewById(R.id.contact_send);
        sendButton.setOnClickListener(new ContactSendClickListener(this));

        ConnectivityChecker checker = new ConnectivityChecker(getContext());
        final ApiClient api = new ApiClient(getContext());

        // The no-internet message appears when the checker reports no connection or, when
        // connected, the ping fails. The ping runs off the main thread.
        if(!checker.isConnected()) {
            showError(getActivity().getResources().getString(R.string.no_internet_message));
        } else {
            // The ping result is handled in onPostExecute on the main thread, which is where these
            // views may be changed.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    return api.ping("contact-open");
                }

                @Override
                protected void onPostExecute(Boolean answered) {
                    // Only a false answer changes the view; after a successful ping the form stays
                    // as it was laid out.
                    if(!answered) {
                        showError(rootView.getResources().getString(R.string.no_internet_message));
                    }
                }
            }.execute();
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it has left.
        listener = null;
    }

    /**
     * Shows the success view and hides the error view; the padding values are in pixels.
     */
    private void showSuccess(String message) {
        statusView.setVisibility(View.GONE);
        successView.setVisibility(View.VISIBLE);
        successView.setPadding(30, 15, 30, 15);
        successView.setText(message);
    }

    /**
     * The error counterpart of showSuccess, used both by the connectivity check and by
     * SendContactTask when a send fails.
     */
    final void showError(String message) {
        successView.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
        statusView.setPadding(30, 15, 30, 15);
        statusView.setText(message);
    }

    /**
     * An inner task, so it reads and writes the fragment's fields directly, including
     * progressDialog, which it creates before the send and dismisses after it. doInBackground
     * posts whatever params holds when it runs, so setParams must be called before execute.
     */
    class SendContactTask extends AsyncTask<Void, Void, Void> {

        private HashMap<String, String> params;
        /**
         * Stays false unless the parsed reply is exactly "ok", so an empty or different reply is
         * reported as a send problem.
         */
        private boolean sent = false;
        // Taken while the form is attached, so the message still goes out if the user leaves or
        // rotates the screen before the background send starts.
        private final Context context = getContext();

        public void setParams(HashMap<String, String> params) {
            this.params = params;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String pleaseWait = getText(R.string.please_wait).toString();
            // The dialog is cancelable, so the user may dismiss it before the send ends; the send
            // itself keeps running.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setTitle(pleaseWait);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ApiClient apiClient = new ApiClient(context);
            // Runs on the background thread with the context captured when the task was created,
            // rather than getContext(), which may be null by now.
            String response = apiClient.postRequest("https://apps.contact.example/contact/apkextractor", this.params);
            FileNameBuilder builder = new FileNameBuilder();
            // The raw reply is reduced by FileNameBuilder.parseResponse before the comparison, and
            // only its result is tested.
            response = builder.parseResponse(response);

            if(response.equals("ok")) {
                sent = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Once the user has left or rotated the screen, the fragment has no activity and
            // nothing here is shown any more.
            if(getActivity() == null) {
                return;
            }
            // The null and isShowing checks cover a dialog that the user has already cancelled.
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if(sent) {
                showSuccess(getActivity().getResources().getString(R.string.contact_send_success));
                // The inputs are cleared only after a confirmed send, so after a failure the user
                // can retry without retyping.
                nameInput.setText("");
                emailInput.setText("");
                messageInput.setText("");
            }
            else {
                showError(getActivity().getResources().getString(R.string.contact_send_problem));
            }
        }
    }

    /**
     * Declares no methods; onAttach uses it only as the type that the host activity must
     * implement.
     */
    public interface ContactInteractionListener {

    }
}
