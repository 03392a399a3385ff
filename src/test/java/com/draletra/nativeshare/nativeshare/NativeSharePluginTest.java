package com.draletra.nativeshare.nativeshare;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeSharePluginTest {

    // The authority that src/main/AndroidManifest.xml gives UnitySSContentProvider.
    private static final String Authority = "com.draletra.sticksprint.provider";

    private Activity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // Saves a file into the Activity's files folder, as the game saves into persistentDataPath.
    private String saveFile(String name, String content) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        Files.write(file.toPath(), content.getBytes(UTF_8));
        return file.getPath();
    }

    // The share intent inside the chooser that the plug-in started.
    private Intent sharedThroughChooser() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        return started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    // What the receiving app reads through its ContentResolver.
    private byte[] read(Uri uri) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void sharesOneFileThroughTheProvider() throws Exception {
        String path = saveFile("shot.png", "png bytes");

        new NativeSharePlugin().ShareContent(activity, Authority, new String[]{ path }, "Hi", "My score");

        Intent share = sharedThroughChooser();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("content", uri.getScheme());
        assertEquals(Authority, uri.getAuthority());
        assertArrayEquals("png bytes".getBytes(UTF_8), read(uri));
    }
}
