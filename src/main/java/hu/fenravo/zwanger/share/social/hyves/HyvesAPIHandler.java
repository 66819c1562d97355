/*
 * Signs a user in to the Hyves API over OAuth and posts a short message to their account. A single
 * shared instance holds the consumer, the provider, the host activity and the pending message.
 * SetInstance must supply the activity before any other call, because every worker thread reads
 * it. startPostProcess stores the message and fetches a request token, and LoginDialog shows the
 * authorize page. LoginCompleteCmd then trades the verifier for an access token, saves it in the
 * "hyves-sessions" preferences and posts the message. Network work runs on new threads, and every
 * dialog is sent back to the UI thread with runOnUiThread.
 */
package hu.fenravo.zwanger.share.social.hyves;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import hu.fenravo.zwanger.R;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

import org.apache.http.HttpResponse;

public class HyvesAPIHandler implements DialogInterface.OnClickListener{
	
	private OAuthConsumer consumer = null;
	private OAuthProvider provider = null;
	private Activity activity = null;
	private String message;
	
	/**
	 * Created lazily without synchronization; its fields are the state shared by all the threads
	 * started below.
	 */
	private static HyvesAPIHandler _instance = null;
	private HyvesAPIHandler() { }
	
	public static HyvesAPIHandler getInstance()
	{
		if (_instance == null)
			_instance = new HyvesAPIHandler();
		return _instance;
	}
	
	public void SetInstance( Activity a )
	{
		// The static singleton keeps this reference, so all later dialogs and preference reads use
		// whichever activity was set last.
		activity = a;
	}
	
	/* check whether the user is logged in */
	public void checkLoggedIn()
	{
		new Thread()
		{
			public void run()
			{
		        // Get Credentials
		    	SharedPreferences sessions = activity.getSharedPreferences( "hyves-sessions", android.content.Context.MODE_PRIVATE );
		        // Both values stay null until LoginCompleteCmd has stored them, so on a first run
		        // the validity check is skipped.
		        String access_token = sessions.getString( "access_token"    , null );
		        String access_secret = sessions.getString( "access_secret"  , null );
	
		        // Check whether credentials have values
		        if( access_token != null && access_secret != null )
		        {
		        	// Test if still valid
	
		            consumer = new CommonsHttpOAuthConsumer( "YOUR_HYVES_CONSUMER_KEY", "YOUR_HYVES_CONSUMER_SECRET" );
		            // Replaces the shared consumer field that ExecutePostWWW and ExecuteLogout
		            // also sign with.
		            consumer.setTokenWithSecret( access_token, access_secret );
	
		            // friends.get serves as a signed probe of the stored token, and a null
		            // response is treated as no answer.
		            HttpResponse response = SignpostHandler.executeHttpGetWithSignpost("https://data.hyves-api.nl/?ha_method=friends.get&ha_version=2.0&ha_format=json&ha_fancylayout=false", consumer );
		            if( response != null )
		            {
		            	// Only status 200 counts as accepted credentials; any other status or a
		            	// null response leaves everything unchanged.
		            	if( 200 == response.getStatusLine().getStatusCode() )
		            	{
		            	    /* the stored credentials are still accepted, nothing more is done here */
		            	}
		            }
		        }
			}
		}.start();
	}
	
	/* start the login to hyves, get request token and show authenticate dialog */
	public void RetrieveRequestToken()
	{
        new Thread(){
	    	public void run()
	    	{
    	        // Retrieve Request Token
    	        consumer = new CommonsHttpOAuthConsumer( "YOUR_HYVES_CONSUMER_KEY", "YOUR_HYVES_CONSUMER_SECRET" );
	            // The arguments are the request-token endpoint, the access-token endpoint and the
	            // authorize page; the request-token URL names the methods users.get, friends.get
	            // and wwws.create.
	            provider = new CommonsHttpOAuthProvider(
	                        "https://data.hyves-api.nl/?strict_oauth_spec_response=true&methods=users.get,friends.get,wwws.create&ha_method=auth.requesttoken&ha_version=2.0",
	                        "https://data.hyves-api.nl/?strict_oauth_spec_response=true&ha_method=auth.accesstoken&ha_version=2.0",
	                        "https://www.hyves.nl/mini/api/authorize/");

	            String authUrl = SignpostHandler.retrieveRequestTokenWithSignpost( provider, consumer, "connect://success");
	            if( authUrl == null ){
	            	/* could not retrieve request token from hyves */
	    			activity.runOnUiThread(new Runnable(){
	    				public void run(){
			            	showHyvesDialog( false );
	    				}
	    			});
	            }
	            else {
	            	/* Open URL in LoginDialog, set login complete listener to know when user has granted access */
	    			activity.runOnUiThread(new Runnable(){
	    				public void run(){
	    	            	// LoginDialog receives a LoginCompleteCmd, which resumes the flow once
	    	            	// the user grants access.
	    	            	LoginDialog ld = new LoginDialog( activity, authUrl, new LoginCompleteCmd() );
	    	            	ld.show();
	    				}
	    			});
	            }
	    	}
        }.start();
	}

	/* called when user has logged in to hyves by granting access for the application */
	class LoginCompleteCmd
	{
		public void LoginComplete( Bundle values )
		{
		    // The verifier comes from the bundle that LoginDialog passes back after the redirect.
		    String sCode = values.getString("oauth_verifier");

	        // Verify Request Token and Retrieve Access Token
	        new Thread(){
	    		public void run()
	    		{
	    			// This uses the same provider and consumer that produced the request token, so
	    			// those fields must not be replaced between the two steps.
	    			if( !SignpostHandler.retrieveAccessTokenWithSignpost( provider, consumer, sCode ) )
	    			{
	    				/* could not retrieve access token */
	    				activity.runOnUiThread(new Runnable(){
	    					public void run (){
	    					showHyvesDialog( false );					
	    					}
	    				});
	    			}
					else
					{
						/* user has logged in to hyves */
						SharedPreferences.Editor sessions =  activity.getSharedPreferences( "hyves-sessions", android.content.Context.MODE_PRIVATE ).edit();
						// User is logged in, store credentials
		                    
						sessions.putString( "access_token", consumer.getToken() );
		                sessions.putString( "access_secret", consumer.getTokenSecret() );
		                // The user id is read from the "userid" parameter of the access-token
		                // response.
		                sessions.putString( "user_id", provider.getResponseParameters().getFirst( "userid" ) );
		                sessions.commit();
						// Posts the message saved by startPostProcess; getInstance returns this
						// same shared object.
						HyvesAPIHandler.getInstance().ExecutePostWWW( message );
					}
	    		}
	        }.start();
	        
		}
	}

	/* post www to users hyves account */
	public void ExecutePostWWW( String www )
	{
		final String wwwVal = www;
    	new Thread()
    	{
		     public void run()
		     {
		         // The message goes URL-encoded into the emotion parameter, and visibility is
		         // always friends_of_friends.
		         String hyvesShareUrl =  "https://data.hyves-api.nl/?ha_method=wwws.create&visibility=friends_of_friends&ha_version=2.0&ha_format=json&ha_fancylayout=false&emotion="+GenUtil.encodeForURL(wwwVal);
		         HttpResponse hResp = SignpostHandler.executeHttpPostWithSignpost( hyvesShareUrl, consumer );
		         // Only a null response counts as failure, so any returned response, whatever its
		         // status code, shows the success dialog.
		         if( hResp == null )
                 {
		        	 /* could not share on hyves */
	     			activity.runOnUiThread(new Runnable(){
	    				public void run(){
			            	showHyvesDialog( false );
	    				}
	    			});
                 }
		         else
		         {
		        	 /*hyves message successfully posted on hyves moment */
	     			activity.runOnUiThread(new Runnable(){
	    				public void run(){
			            	showHyvesDialog( true );
	    				}
	    			});
			         // Cleared only after success; after a failure the message stays set.
			         message = null;
		         }
		     }
		}.start();
	}

	/* show popup indicating successful or unsuccessful share attempt */
    private void showHyvesDialog( boolean bSuccessFull )
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The same flag picks both the title and the body string.
        builder.setTitle(bSuccessFull?R.string.shareTitleSuccessfull:R.string.shareTitleFailed);
        builder.setMessage(bSuccessFull?R.string.shareHyvesShareSuccessfull:R.string.shareHyvesShareFailed);
        // onClick is empty, so the button only dismisses the dialog.
        builder.setPositiveButton(R.string.buttonOkText, this);
        builder.show();
    }
        
    /* log out from hyves */
    public void ExecuteLogout()
    {
        new Thread(){
        	public void run()
        	{
                // Revoke Token
                HttpResponse hResp = SignpostHandler.executeHttpGetWithSignpost("https://data.hyves-api.nl/?ha_method=auth.revokeSelf&ha_version=2.0&ha_format=json", consumer );
                // Stored credentials are removed only when the revoke call returned a response;
                // user_id is left in place either way.
                if( hResp != null )
                {
                    // clear cookies and stored credentials
                	GenUtil.clearCookies( activity );
                
	    			SharedPreferences.Editor sessions = activity.getSharedPreferences( "hyves-sessions", android.content.Context.MODE_PRIVATE ).edit();
	    			sessions.remove( "access_token" );
	    			sessions.remove( "access_secret" );
	    			sessions.commit();
                }
        	}
        }.start();
    }
    
    /* start the share post process, first retrieve request token and log in afterwards */
    public void startPostProcess(String m)
    {
		message = m;
    	// Calls through getInstance, which is this same object once the singleton exists.
    	getInstance().RetrieveRequestToken();
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}   
}
