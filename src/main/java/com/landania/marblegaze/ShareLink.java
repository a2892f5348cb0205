/*
 * Opens a share chooser limited to a fixed list of installed apps, sending a fixed subject and
 * link as plain text. shareLink supplies the text, and shareIntent asks getShareIntent once per
 * app keyword. It collects the intents that match an installed app and shows the first one as the
 * chooser's main entry, with the rest as extra entries. Nothing is shown if no app matches.
 */
package com.landania.marblegaze;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ShareLink {

    private Activity activity;

    public ShareLink(Activity activity) {
        this.activity = activity;
    }

    /**
     * The keyword order sets the chooser order: the first app found becomes the base intent, and
     * any later ones follow it as initial intents.
     */
    private void shareIntent(String mimeType, String subject, String body) {

        final List<Intent> targetedShareIntents = new ArrayList<>();
        Intent shareIntent = getShareIntent("facebook", subject, body, mimeType);
        if (shareIntent != null)
            targetedShareIntents.add(shareIntent);

        shareIntent = getShareIntent("twitter", subject, body, mimeType);
        if (shareIntent != null)
            targetedShareIntents.add(shareIntent);

        shareIntent = getShareIntent("plus", subject, body, mimeType);
        if (shareIntent != null)
            targetedShareIntents.add(shareIntent);

        shareIntent = getShareIntent("whatsapp", subject, body, mimeType);
        if (shareIntent != null)
            targetedShareIntents.add(shareIntent);

        shareIntent = getShareIntent("gmail", subject, body, mimeType);
        if (shareIntent != null)
            targetedShareIntents.add(shareIntent);

        // none of the supported apps is installed
        if (targetedShareIntents.isEmpty())
            return;

        // remove(0) takes the base intent out of the list so it does not appear twice once the
        // remaining list becomes EXTRA_INITIAL_INTENTS.
        Intent intentShareList = targetedShareIntents.remove(0);
        intentShareList = Intent.createChooser(intentShareList, "Share via");
        intentShareList.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));

        activity.startActivity(intentShareList);
    }

    /**
     * Returns an ACTION_SEND intent for the first resolved activity whose package or class name,
     * lowercased, contains type as a substring, or null if none matches.
     */
    private Intent getShareIntent(String type, String subject, String body, String mimeType) {
        boolean found = false;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(mimeType);

        // gets the list of activities that can handle the share intent.
        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {

            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.toLowerCase().contains(type) ||
                        info.activityInfo.name.toLowerCase().contains(type)) {
                    share.putExtra(Intent.EXTRA_SUBJECT, subject);
                    share.putExtra(Intent.EXTRA_TEXT, body);
                    // Pinning the package makes this chooser entry open only the matched app.
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            if (!found)
                return null;

            return share;
        }
        return null;
    }

    public void shareLink() {
        final String subject = "Play Marble Gaze!";
        final String body = "http://share-link.example/play";
        shareIntent("text/plain", subject, body);
    }
}
