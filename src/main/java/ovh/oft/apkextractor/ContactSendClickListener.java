package ovh.oft.apkextractor;

import android.app.Activity;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import ovh.oft.apkextractor.util.ConnectivityChecker;

import java.util.HashMap;

/**
 * Reads the contact form, checks it field by field, and sends it in the background only when the
 * device is online.
 */
class ContactSendClickListener implements View.OnClickListener {

    // Views
    final ContactFragment contactFragment;

    /**
     * Instantiates a new Contact send click listener.
     *
     * @param contactFragment the contact fragment
     */
    ContactSendClickListener(ContactFragment contactFragment) {
        this.contactFragment = contactFragment;
    }

    @Override
    public void onClick(View v) {
        // Contact form
        contactFragment.nameInput = contactFragment.rootView.findViewById(R.id.contact_name);
        String name = contactFragment.nameInput.getText().toString();
        contactFragment.emailInput = contactFragment.rootView.findViewById(R.id.contact_mail);
        String email = contactFragment.emailInput.getText().toString();
        contactFragment.messageInput = contactFragment.rootView.findViewById(R.id.contact_message);
        String message = contactFragment.messageInput.getText().toString();

        // Hiding status and success messages
        contactFragment.statusView.setVisibility(View.GONE);
        contactFragment.successView.setVisibility(View.GONE);

        // Hiding keyboard
        if (contactFragment.getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager)contactFragment.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contactFragment.rootView.getWindowToken(), 0);
        }

        // Check if internet is up
        ConnectivityChecker checker = new ConnectivityChecker(contactFragment.getContext());
        boolean internetUp = checker.isConnected();

        // If internet up
        if (internetUp) {
            // If name empty
            if (name.equals("")) {
                contactFragment.showError(contactFragment.getActivity().getResources().getString(R.string.contact_send_name_empty));
            }
            // Else if email empty or invalid
            else if (email.equals("") || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                contactFragment.showError(contactFragment.getActivity().getResources().getString(R.string.contact_send_mail_format));
            }
            // Else if message empty
            else if (message.equals("")) {
                contactFragment.showError(contactFragment.getActivity().getResources().getString(R.string.contact_send_message_empty));
            }
            // If input ok : process
            else {
                // Creating hashmap with post data
                HashMap<String, String> values = new HashMap<>();
                values.put("name", name); // get name from nameinput
                values.put("mail", email); // get mail from mailinput
                values.put("message", message); // get message from messageinput

                // Sending the message to server
                ContactFragment.SendContactTask task = contactFragment.new SendContactTask();
                task.setParams(values);
                task.execute();
            }
        }
        // If not internet up : send error
        else {
            contactFragment.showError(contactFragment.getActivity().getResources().getString(R.string.no_internet_message));
        }
    }
}
