/*
 * Runs the plug-in once on files and text given as system properties, then prints what a receiving
 * app would get. Each given file is first copied into the Activity's files folder. The five- or
 * six-argument ShareContent is chosen by whether a title is set. The started intent is unwrapped
 * from its chooser if there is one, and then its action, type, flags and extras are printed, along
 * with each stream's type and size.
 */
package com.draletra.nativeshare.nativeshare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does Unity's part, with Robolectric standing in for the device. Not a test: surefire
 * runs it only when asked, e.g.
 * mvn -q test -Dtest=ShareExample -Dfiles=PATH1,PATH2 -Dsubject=Hi -Dmessage="My score" [-Dtitle=...]
 */
@RunWith(RobolectricTestRunner.class)
public class ShareExample {

    @Test
    public void share() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The game saves what it shares into its files folder (Unity's persistentDataPath).
        List<String> paths = new ArrayList<>();
        // An unset files property splits into one empty string, and stray commas give empty
        // pieces; both are skipped, so giving no files yields a text-only share.
        for (String given : System.getProperty("files", "").split(",")) {
            if (!given.isEmpty()) {
                // Only the file name is kept, and Files.copy with no options fails when the target
                // already exists, for example with two inputs both named shot.png.
                File saved = new File(activity.getFilesDir(), Path.of(given).getFileName().toString());
                Files.copy(Path.of(given), saved.toPath());
                paths.add(saved.getPath());
            }
        }

        // The authority that src/main/AndroidManifest.xml gives UnitySSContentProvider.
        String authority = "com.draletra.sticksprint.provider";
        String[] filePaths = paths.toArray(new String[0]);
        // An unset subject or message stays null, which the plug-in treats as absent.
        String subject = System.getProperty("subject");
        String message = System.getProperty("message");
        String title = System.getProperty("title");
        // With no title, the five-argument call leaves the chooser at its default title.
        if (title == null) {
            new NativeSharePlugin().ShareContent(activity, authority, filePaths, subject, message);
        } else {
            new NativeSharePlugin().ShareContent(activity, authority, filePaths, subject, message, title);
        }

        Intent share = shadowOf(activity).getNextStartedActivity();
        // When a single app handles the share, the plug-in starts that app directly, so the intent
        // may not be a chooser.
        if (Intent.ACTION_CHOOSER.equals(share.getAction())) {
            System.out.println("chooser: " + share.getCharSequenceExtra(Intent.EXTRA_TITLE));
            share = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        } else {
            System.out.println("no chooser: started directly");
        }
        System.out.println("action: " + share.getAction());
        System.out.println("type: " + share.getType());
        // Flags print in hex; 0x1 means only FLAG_GRANT_READ_URI_PERMISSION is set.
        System.out.println("flags: 0x" + Integer.toHexString(share.getFlags()));
        System.out.println("subject: " + share.getStringExtra(Intent.EXTRA_SUBJECT));
        System.out.println("text: " + share.getStringExtra(Intent.EXTRA_TEXT));

        List<Uri> uris = new ArrayList<>();
        // A multi-file share carries a list in EXTRA_STREAM, a single file carries one Uri, and a
        // text-only share carries none.
        if (Intent.ACTION_SEND_MULTIPLE.equals(share.getAction())) {
            uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class);
        } else if (share.hasExtra(Intent.EXTRA_STREAM)) {
            uris.add(share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        }
        // What the receiving app reads through its ContentResolver.
        ContentResolver resolver = activity.getContentResolver();
        for (Uri uri : uris) {
            try (InputStream in = resolver.openInputStream(uri)) {
                System.out.println("stream: " + uri + " (" + resolver.getType(uri) + ", "
                        + in.readAllBytes().length + " bytes)");
            }
        }
    }
}
