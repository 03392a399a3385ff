/*
 * Calls NativeSharePlugin.ShareContent on a Robolectric Activity and inspects what it started.
 * That is usually an ACTION_CHOOSER wrapping the share intent, which the helpers unwrap. Any
 * shared content URIs are then read back through the ContentResolver, as a receiving app would
 * read them. Files are saved under the Activity's files folder, which the provider serves under
 * Authority. The cases cover one file, several files, text only, empty extras, chooser titles, a
 * single handling app, and a path the provider refuses.
 */
package com.draletra.nativeshare.nativeshare;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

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
    public void startActivity() throws Exception {
        // FileProvider caches each authority's folders in a static map, and Robolectric gives each
        // test a data folder of its own: forget the folders of the test before.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so it must be opened before get(null), which reads a static value
        // without an instance.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // setup() drives the Activity through its lifecycle so that it can start activities and
        // has a files folder.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // Saves a file into the Activity's files folder, as the game saves into persistentDataPath.
    private String saveFile(String name, String content) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        // Writing UTF-8 bytes lets the tests compare what comes back through the provider with
        // content.getBytes(UTF_8).
        Files.write(file.toPath(), content.getBytes(UTF_8));
        return file.getPath();
    }

    // The share intent inside the chooser that the plug-in started.
    private Intent sharedThroughChooser() {
        // Takes the earliest intent the Activity started and removes it from Robolectric's record.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        return started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    // What the receiving app reads through its ContentResolver.
    private byte[] read(Uri uri) throws Exception {
        // The stream is served by the provider registered for the URI's authority, so a path it
        // does not map fails here.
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
        // A single file travels as one Uri in EXTRA_STREAM, not as a list.
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("content", uri.getScheme());
        assertEquals(Authority, uri.getAuthority());
        // The intent type and the provider's own answer both follow from the .png extension.
        assertEquals("image/png", share.getType());
        assertEquals("image/png", activity.getContentResolver().getType(uri));
        assertArrayEquals("png bytes".getBytes(UTF_8), read(uri));
    }

    @Test
    public void sharesTextOnlyUnderTheDefaultTitle() {
        new NativeSharePlugin().ShareContent(activity, Authority, null, "Hi", "My score");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share via..", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Hi", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("My score", share.getStringExtra(Intent.EXTRA_TEXT));
        // The read-grant flag is set even when no file is shared.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void leavesOutAnEmptySubjectAndMessage() {
        // An empty array counts as no files, and both "" and null count as absent, so neither
        // extra is put.
        new NativeSharePlugin().ShareContent(activity, Authority, new String[0], "", null);

        Intent share = sharedThroughChooser();
        assertEquals("text/plain", share.getType());
        assertFalse(share.hasExtra(Intent.EXTRA_SUBJECT));
        assertFalse(share.hasExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharesSeveralFilesInOrderTypedForAll() throws Exception {
        String[] paths = { saveFile("a.png", "first"), saveFile("b.mp4", "second") };

        new NativeSharePlugin().ShareContent(activity, Authority, paths, "Hi", "My score");

        Intent share = sharedThroughChooser();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("*/*", share.getType());
        List<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals(2, uris.size());
        // The list keeps the order of the given paths: the bytes of a.png first, then those of
        // b.mp4.
        assertArrayEquals("first".getBytes(UTF_8), read(uris.get(0)));
        assertArrayEquals("second".getBytes(UTF_8), read(uris.get(1)));
    }

    @Test
    public void titlesTheChooserAsTheCallerAsks() {
        // The six-argument form takes the chooser title last; the five-argument form uses "Share
        // via..", as the text-only test shows.
        new NativeSharePlugin().ShareContent(activity, Authority, null, "Hi", "My score", "Send your run");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send your run", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
    }

    @Test
    public void startsTheOnlyHandlingAppWithNoChooser() throws Exception {
        // Registers one stand-alone activity that accepts ACTION_SEND for text/plain, making it
        // the only match for a text-only share.
        ComponentName receiver = new ComponentName("com.example.receiver", "com.example.receiver.ShareActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(receiver);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(receiver, filter);

        new NativeSharePlugin().ShareContent(activity, Authority, null, "Hi", "My score");

        // With a single match, the started intent is the share itself rather than a chooser.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals("My score", started.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void refusesAPathOutsideTheProviderFolders() {
        // The file is never written; only its path matters, and the cache folder is outside the
        // folders the provider serves, so ShareContent lets an IllegalArgumentException through.
        File outside = new File(activity.getCacheDir(), "shot.png");

        assertThrows(IllegalArgumentException.class, () -> new NativeSharePlugin().ShareContent(
                activity, Authority, new String[]{ outside.getPath() }, "Hi", "My score"));
    }
}
