package com.belsano.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.belsano.helper.NBResult;
import com.belsano.helper.NBUtils;

import java.io.File;

/**
 * Share through the system share chooser: 420 when it opens, 421 when there is nothing to share
 * or no app takes it.
 */
public class NBShare {
    private static final String TAG = "NBShare";
    private static NBShare sInstance;

    /**
     * Values from shareInit and setNBShare are used only in share's opening log line.
     */
    private String mShareInit = "";
    private String[] mShareConfig = new String[0];

    public static synchronized NBShare getInstance() {
        if (sInstance == null) {
            sInstance = new NBShare();
        }
        return sInstance;
    }

    public void shareInit(String shareInit) {
        mShareInit = shareInit;
    }

    public void setNBShare(String shareAppId, String shareAppKey, String shareSecret, String shareRedirect, String shareExtra) {
        mShareConfig = new String[]{shareAppId, shareAppKey, shareSecret, shareRedirect, shareExtra};
    }

    public void share(int shareType, String shareImgPath, String shareImgUrl, String shareTitle, String shareSummary,
                      String shareTargetUrl, NBResult result, Activity activity) {
        NBUtils.log(TAG, "share type:" + shareType + " init:" + mShareInit + " config:" + String.join(",", mShareConfig));
        StringBuilder text = new StringBuilder();
        // Example: title "A", summary null, target URL "B" and image URL "" give "A\nB".
        for (String part : new String[]{shareTitle, shareSummary, shareTargetUrl, shareImgUrl}) {
            if (part != null && !part.equals("")) {
                text.append(text.length() == 0 ? "" : "\n").append(part);
            }
        }
        File image = shareImgPath == null || shareImgPath.equals("") ? null : new File(shareImgPath);
        // A path that is null, empty, missing or a directory counts as no image, and the share
        // stays text only.
        boolean hasImage = image != null && image.isFile();
        // With nothing to send, 421 is reported and nothing opens.
        if (text.length() == 0 && !hasImage) {
            result.onResult(421, NBResult.DEFAULT_RESULT);
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType(hasImage ? "image/*" : "text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (hasImage) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        }
        try {
            activity.startActivity(Intent.createChooser(send, shareTitle));
            // 420 means the chooser was started, not that the user finished a share.
            result.onResult(420, NBResult.DEFAULT_RESULT);
        } catch (ActivityNotFoundException e) {
            result.onResult(421, NBResult.DEFAULT_RESULT);
        }
    }
}
