/*
 * Builds and launches an Android share intent from optional subject and message text and optional
 * file paths. ShareContent adds the text extras, then setFiles or setPlainText sets the action and
 * returns the MIME type to apply. Files become content URIs through UnitySSContentProvider with
 * the given authority, and startIntent decides between a direct launch and a chooser.
 */
package com.draletra.nativeshare.nativeshare;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NativeSharePlugin {
	
	private final static String 
        DefaultSharingIntentTitle = "Share via..";
	
    /**
     * Delegates with the default chooser title.
     */
    public void ShareContent(
            final Context context,
            final String providerAuthority,
            final String[] filePaths,
            final String subject,
            final String message){

        ShareContent(
                context,
                providerAuthority,
                filePaths,
                subject,
                message,
                DefaultSharingIntentTitle);
    }
	
	// The title - this shows on the title box that shows up when sharing occurs.
	public void ShareContent(
			final Context context,
            final String providerAuthority,
			final String[] filePaths,
			final String subject,
			final String message,
			final String sharingIntentTitle) {

        final Intent sharingIntent = new Intent();

    	addSubjectIfItExists(sharingIntent, subject);
        addMessageIfItExists(sharingIntent, message);

        // A null or empty array falls back to a plain-text share that carries only the subject and
        // message extras.
        final boolean doesHaveValidFilePaths = ( filePaths != null && filePaths.length > 0 );
        final String type = doesHaveValidFilePaths
                ? setFiles(context, providerAuthority, sharingIntent, filePaths)
                : setPlainText(sharingIntent);
                
        // The type is set only after the helper returns it, since the files' common MIME type is
        // known only once every path has been looked up.
        sharingIntent.setType(type);

        // setFlags replaces any earlier flags; the read grant lets the receiving app open the
        // content URIs.
        sharingIntent.setFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );

        startIntent(context, sharingIntent, sharingIntentTitle);
    }

    void addSubjectIfItExists(
            final Intent sharingIntent,
            final String subject){

        if(subject != null && subject.length() > 0){
            sharingIntent.putExtra( Intent.EXTRA_SUBJECT, subject );
        }
    }

    void addMessageIfItExists(
            final Intent sharingIntent,
            final String message){

        if(message != null && message.length() > 0){
            sharingIntent.putExtra( Intent.EXTRA_TEXT, message );
        }
    }

	String setFiles(final Context context, final String providerAuthority, final Intent sharingIntent, final String[] filePaths){

		// A single path uses ACTION_SEND with one Uri in EXTRA_STREAM; two or more use
		// ACTION_SEND_MULTIPLE with an ArrayList, which the branch after the loop matches.
		final String action = filePaths.length == 1
		  ? Intent.ACTION_SEND
		  : Intent.ACTION_SEND_MULTIPLE;

		sharingIntent.setAction(action);

		String mime = "";

		final ArrayList<Uri> uriList = new ArrayList<>( filePaths.length );

		// The intent gets the files' type when they all share one, else */*. For example, "a.png"
		// then "b.mp4" is sent as */*.
		for (int i = 0; i < filePaths.length; i++) {

			final String fileMime = MimeCalculator.CalculateMimeForFilePath(filePaths[i]);
			mime = ( i == 0 || Objects.equals( mime, fileMime ) ) ? fileMime : "*/*";

			Uri uri = getUriForFilePath( context, providerAuthority, filePaths[ i ] );
			
			uriList.add( uri );
		}

		if( uriList.size() == 1 ){
		
			sharingIntent.putExtra( Intent.EXTRA_STREAM, uriList.get( 0 ) );	
		}else{
		
			sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
		}
		
		return mime;
	}

	/**
	 * The path is wrapped as a File without checking that it exists; the provider builds the
	 * content Uri under providerAuthority.
	 */
	Uri getUriForFilePath(final Context context, final String providerAuthority, final String filename) {
	
		final File file = new File( filename );

		return UnitySSContentProvider.getUriForFile(context, providerAuthority, file);
	}
	
	/**
	 * Returns text/plain for ShareContent to pass to setType.
	 */
	String setPlainText(final Intent sharingIntent)
	{
		sharingIntent.setAction(Intent.ACTION_SEND);
		
		return "text/plain";
	}

	void startIntent(final Context context, final Intent sharingIntent, final String sharingIntentTitle) {
		
		final List<ResolveInfo> resolveInfoList 
            = context.getPackageManager().queryIntentActivities(sharingIntent, PackageManager.MATCH_DEFAULT_ONLY);

	    // Exactly one matching activity is launched directly; zero or several matches go through a
	    // chooser with the given title.
	    if(resolveInfoList.size() == 1){
	    	
	    	context.startActivity(sharingIntent);
	    }else{

	    	context.startActivity(Intent.createChooser(sharingIntent, sharingIntentTitle));
	    }
	}
}
