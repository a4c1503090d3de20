// Stand-in for ShareSDK (cn.sharesdk), which is not served; posting to Twitter can't be done here.
// share() does the local part: it reads the image and answers on the calling thread.
package cn.sharesdk.framework;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public class Platform {

    public static final int ACTION_SHARE = 9;
    private static final String TAG = "ShareSDK";

    private final String mName;
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams params) {
        try {
            FileInputStream in = new FileInputStream(params.mImagePath);
            byte[] buffer = new byte[8192];
            int size = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                size += n;
            }
            in.close();
            Log.d(TAG, mName + " share: " + params.mText + " + " + params.mImagePath + " (" + size + " bytes)");
            HashMap<String, Object> res = new HashMap<>();
            res.put("text", params.mText);
            res.put("imagePath", params.mImagePath);
            mListener.onComplete(this, ACTION_SHARE, res);
        } catch (IOException e) {
            Log.d(TAG, mName + " share failed: " + e);
            mListener.onError(this, ACTION_SHARE, e);
        }
    }

    /**
     * Only text and image path are kept here, whereas the library's ShareParams offers many more
     * fields, such as title and URL.
     */
    public static class ShareParams {
        private String mText;
        private String mImagePath;

        public void setText(String text) {
            mText = text;
        }

        public void setImagePath(String imagePath) {
            mImagePath = imagePath;
        }
    }
}
