package jp.co.welrovan.game;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * File helpers on the app's own files; setContext must be called first (MainActivity.onCreate).
 */
public class FileUtil {
    private static final String TAG = "FileUtil";
    private static final String UUID_FILE = "uuid";
    private static Context mContext;

    public static void setContext(Context context) {
        // The application context is kept, so no Activity is held by this static field.
        mContext = context.getApplicationContext();
    }

    /**
     * The user id: made on the first call and kept in the app's files, so later calls and later
     * starts give the same id.
     */
    public static synchronized String createUUID() {
        File file = new File(mContext.getFilesDir(), UUID_FILE);
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                // The file holds only what this method writes, a 36-character UUID string, so the
                // int cast is enough.
                byte[] data = new byte[(int) file.length()];
                int len = in.read(data);
                // An empty file or a read error falls through: a new id is made and written over
                // the file. If that write fails, the id is still returned, but the next start
                // makes another.
                if (len > 0) {
                    return new String(data, 0, len, "UTF-8");
                }
            } catch (IOException e) {
                Log.e(TAG, "read uuid", e);
            }
        }
        String uuid = UUID.randomUUID().toString();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(uuid.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "write uuid", e);
        }
        return uuid;
    }
}
