/*
 * RecyclerView adapter that lists other apps from maps of strings. onCreateViewHolder inflates a
 * row, and onBindViewHolder passes the item at a position and the shared click listener to the
 * holder's bind. bind sets the localized name, loads the icon with Glide and installs a fresh
 * click handler.
 */
package ovh.oft.apkextractor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

import ovh.oft.apkextractor.R;

public class OurAppsAdapter extends RecyclerView.Adapter<OurAppsAdapter.OurAppViewHolder>{

    private Context context;
    private ArrayList<HashMap<String, String>> items;
    private final OurAppsAdapter.OnAppClickListener listener;

    public OurAppsAdapter(Context context, ArrayList<HashMap<String, String>> items, OurAppsAdapter.OnAppClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(OurAppsAdapter.OurAppViewHolder holder, int position) {
        holder.bind(this.items.get(position), this.listener);
    }

    @Override
    public OurAppsAdapter.OurAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_our_apps, parent, false);

        return new OurAppsAdapter.OurAppViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // The list is read live, so changes to items appear once the owner notifies the adapter.
        return this.items.size();
    }

    /**
     * Receives the whole map of the tapped app.
     */
    public interface OnAppClickListener {
        void onAppClicked(HashMap<String, String> app);
    }

    public class OurAppViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView iconView;

        public OurAppViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.appName);
            this.iconView = itemView.findViewById(R.id.appIcon);
        }

        public void bind(final HashMap<String, String> app, final OurAppsAdapter.OnAppClickListener listener) {

            // The app's lang string resource picks the name: exactly "fr" shows nameFR, and
            // anything else shows nameEN.
            if(context.getText(R.string.lang).equals("fr"))
                nameView.setText(app.get("nameFR"));
            else
                nameView.setText(app.get("nameEN"));
            // Glide loads the image from the URL asynchronously and puts it into this holder's
            // icon view when it is ready.
            Glide.with(context).load(app.get("iconUrl")).into(iconView);

            // A new handler on every bind keeps a recycled holder reporting the app it currently
            // shows.
            itemView.setOnClickListener(new OurAppClickListener(this, listener, app));
        }
    }
}
