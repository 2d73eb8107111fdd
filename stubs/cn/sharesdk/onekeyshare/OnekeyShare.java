/* Stand-in for ShareSDK's OnekeyShare (the social sharing service, not served by any registry),
 * written from the app's callers (WorksDetailsActivity, WorksBigImageActivity). */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Collects what to share and hands it to Android's share chooser as plain text: the title as
 * subject, then the text, the link and the image link.
 */
public class OnekeyShare {
    private String title;
    private String text;
    private String url;
    private String imageUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void show(Context context) {
        StringBuilder body = new StringBuilder();
        for (String part : new String[]{text, url, imageUrl}) {
            if (part != null && !part.isEmpty()) {
                body.append(body.length() > 0 ? " " : "").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
