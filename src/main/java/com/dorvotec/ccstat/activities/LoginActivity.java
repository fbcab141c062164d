/*
 * Runs the sign-in screen, from credential entry to choosing the first screen after login.
 * onResume refills remembered credentials and, once a login has completed, skips ahead to a screen
 * picked by a stored logo flag. goToLogin validates input and checks the network (and on Android
 * M+ the storage permission), then starts FetchLoginData. When FetchLoginData posts the
 * credentials and gets HTTP 200, getImageResponse sends a Volley request whose reply comes back to
 * this activity's own listener methods. That reply either queues DownloadImage tasks or navigates
 * directly, and the navigation methods dismiss the shared progress dialog and record login_status.
 */
package com.dorvotec.ccstat.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.Crashlytics;
import com.dorvotec.ccstat.R;
import com.dorvotec.ccstat.Util.AppState;
import com.dorvotec.ccstat.Util.CustomPrefs;
import com.dorvotec.ccstat.Util.JsonUtil;
import com.dorvotec.ccstat.Util.LoginTask;
import com.dorvotec.ccstat.Util.SpotsDialogCustom;
import com.dorvotec.ccstat.Util.Util;
import com.dorvotec.ccstat.controler.SmartAppControler;
import com.dorvotec.ccstat.httpcall.HttpRequestCall;
import com.dorvotec.ccstat.pojo.LogoImages;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own Volley listener; onCreate points responseListner and
 * responseErrorListner at this instance so getImageResponse can pass them on.
 */
public class LoginActivity extends Activity implements Response.Listener,Response.ErrorListener{
	Context context = this;
	EditText userId,password;
	CheckBox rememberCb;
	String uid,pwd;
	SharedPreferences prefs;
	private boolean isPermissionAccepted;
	/**
	 * Request code that onRequestPermissionsResult matches to know the storage permission answer
	 * belongs to a login attempt.
	 */
	private final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 301;
	public int imageDownloadCount;
	/**
	 * One dialog shared by FetchLoginData, DownloadImage and the navigation methods; it is shown
	 * before the credential post and dismissed only on failure or navigation.
	 */
	AlertDialog progress;
	RequestQueue mQueue;
	Response.Listener responseListner;
	Response.ErrorListener responseErrorListner;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ImageView iv = (ImageView) findViewById(R.id.gifLogo);
		userId = (EditText) findViewById(R.id.user);
		password = (EditText) findViewById(R.id.pwd);
		rememberCb = (CheckBox) findViewById(R.id.remember_cb);
		TextView tv = (TextView) findViewById(R.id.tv_version);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		progress = new SpotsDialogCustom(LoginActivity.this,R.style.Custom);
		// Crash reporting setup is wrapped so that a failure there cannot stop the login screen
		// from loading.
		try {
			Fabric.with(this, new Crashlytics());
		} catch(Exception e) {
			e.printStackTrace();
		}
		// The logo resource is resolved by name at runtime and cached on disk in both source and
		// transformed form.
		Glide.with(this)
				.load(getResources().getIdentifier("dorvotec", "raw", getPackageName()))
				.thumbnail(0.5f)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(iv);

			tv.setText("v "+ Util.getPackageInfo(context).versionName);

		responseListner =  this;
		responseErrorListner = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The remember flag is rewritten by goToLogin on every attempt, so the last choice decides
		// whether the fields are refilled here.
		if (prefs.getBoolean("remember", false)) {
			userId.setText(prefs.getString("loginId", ""));
			password.setText(prefs.getString("loginPwd", ""));
		} else {
			userId.setText("");
			password.setText("");
		}
		userId.setSelection(userId.getText().length());
		// login_status is only set by a navigation call made with true, that is after a finished
		// login, so a later resume bypasses the form entirely.
		if (prefs.getBoolean("login_status", false)) {
			AppState.dateText=Util.getApiFormatDate();
			if(new CustomPrefs(LoginActivity.this).getThirumalalogoStatus()){
				navigateToWelcomeActivity(false);
			}else{
				navigateToRegionCircleMapctivity(false);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Closes every activity below this one in the task as well, instead of only this screen.
		finishAffinity();
	}

	public void goToLogin(View v) {
		// The remember flag is stored before validation, so even an empty submission updates it.
		if (rememberCb.isChecked())
			prefs.edit().putBoolean("remember", true).commit();
		else
			prefs.edit().putBoolean("remember", false).commit();

		pwd = password.getText().toString();
		uid = userId.getText().toString();
		// Both fields must be non-empty; they are saved before the network check, so onResume can
		// refill them even if this attempt goes no further.
		if (uid.length() > 0 && pwd.length() > 0) {
			prefs.edit().putString("loginId", uid).commit();
			prefs.edit().putString("loginPwd", pwd).commit();
			if (Util.networkConnected(context)) {
				// From API 23 the login only starts once WRITE_EXTERNAL_STORAGE is granted,
				// because DownloadImage later writes image files.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					checkRunTimePermission();
				}else{
					new FetchLoginData().execute();
				}
			} else {
				Util.toast(context, AppState.NO_INTERNET);
			}
		} else {
			Util.toast(context, "Enter all the details");
		}

	}

    /**
     * Empties the shared cookie store when it exists; it does nothing if the cookie manager was
     * never created.
     */
    public static void clearCookies() {
		if (SmartAppControler.cookieManager != null) {
			SmartAppControler.cookieManager.getCookieStore().removeAll();
		}
	}

	/**
	 * Posts the credentials off the main thread; the Boolean result is true only for an HTTP 200
	 * status.
	 */
	private class FetchLoginData extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			displayProgress();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean cookieFound = false;
			try {
				// An IOException skips the status check and leaves cookieFound false, so
				// onPostExecute reports a failed login.
				int statusCode = LoginTask.postCredentials(uid, pwd);
				System.out.println("Request URL ... " + URLEncoder.encode(AppState.URL_LOGIN));
				System.out.println("Response Code ... " + statusCode);

				if (statusCode == 200) {
					cookieFound = true;
					// On success the cookies and session id are recorded through Util before the
					// image list request is made.
					Util.setCookies();
					Util.getJSessionId();

				} else {
					cookieFound = false;
				}
			} catch (IOException e) {
				Log.e("PlaceholderFragment", "Error ", e);
			}
			return cookieFound;
		}
		@Override
		protected void onPostExecute(Boolean s) {
			super.onPostExecute(s);
			// On success the progress dialog stays visible; it is dismissed later by navigation or
			// by the error handlers.
			if(s){
				AppState.dateText=Util.getApiFormatDate();
				getImageResponse();
			}
			else{
				if(progress!=null){
					dismissProgress();
				}
				Toast.makeText(getBaseContext(), "Unable to login try again", Toast.LENGTH_LONG).show();
			}
		}
	}

	private void displayProgress(){
		try{
			progress.show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void dismissProgress(){
		try{
			progress.dismiss();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Volley failure of the image list request: closes the dialog and shows the same message as a
	 * failed login.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		Log.d("errror", error.toString());
		dismissProgress();
		Toast.makeText(getBaseContext(), "Unable to login try again", Toast.LENGTH_LONG).show();
	}


	@Override
	public void onResponse(Object response) {
		try {
			JSONArray jsonArray=new JSONArray(response.toString());
			JsonUtil.setLogoImages(jsonArray.toString());
			List<LogoImages> logoImagesList=JsonUtil.getLogoImages();
			// More than one entry is required; with zero or one entry (or a null list) the user
			// goes to the region map, which also clears the logo flag.
			if(null!=logoImagesList&&logoImagesList.size()>1) {
				CustomPrefs customPrefs = new CustomPrefs(LoginActivity.this);
				customPrefs.setThirumalaLogoStatus(true);
				// If the image folder is not there yet, one DownloadImage task is queued per entry
				// on SERIAL_EXECUTOR so downloads run one after another; otherwise the welcome
				// screen opens at once.
				if(!Util.checkImageFolderAviableOrNot()){
					for (int i = 0; i < logoImagesList.size(); i++) {
						// Full image URL is the base URL, then the entry's url, then its
						// extension.
						String lurl = AppState.IMAGE_BASE_URL + logoImagesList.get(i).getUrl()+ logoImagesList.get(i).getExtension();
						new DownloadImage(LoginActivity.this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, lurl);
					}
				}else{
					if(progress!=null){
						navigateToWelcomeActivity(true);
					}
				}
			}else {
				if(progress!=null){
					navigateToRegionCircleMapctivity(true);
				}
			}

		}catch (Exception e){
			e.printStackTrace();
			dismissProgress();
			Toast.makeText(getBaseContext(), "Unable to login try again", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Downloads one image URL, decodes it as RGB_565, saves it as a PNG under AppState.FOLDER_NAME
	 * inside AppState.FILE_PATH and registers the file with the media scanner.
	 */
	public class DownloadImage extends AsyncTask<String, String, String> {
		private ProgressDialog pDialog;
		Bitmap bmImg = null;
		private Context context;
		URL ImageUrl;
		String image_url, myFileUrl1;

		public DownloadImage(Context contexts) {
			this.context = contexts;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				ImageUrl = new URL(args[0]);
				image_url =args[0];
				HttpURLConnection conn = (HttpURLConnection) ImageUrl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				is = conn.getInputStream();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				bmImg = BitmapFactory.decodeStream(is, null, options);
				String path = ImageUrl.getPath();
				// File name is the last URL path segment, e.g. a path ending in /logos/welcome.png
				// gives welcome.png.
				String idStr = path.substring(path.lastIndexOf('/') + 1);
				File filepath = AppState.FILE_PATH;
				File dir = new File(filepath.getAbsolutePath()
						+ AppState.FOLDER_NAME);
				dir.mkdirs();
				File file = new File(dir, idStr);
				fos = new FileOutputStream(file);
				// PNG is lossless, so the quality value 75 is ignored by compress.
				bmImg.compress(Bitmap.CompressFormat.PNG, 75, fos);
				fos.flush();
				fos.close();
				MediaScannerConnection.scanFile(context,
						new String[]{file.getPath()},
						new String[]{"image/png"}, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// A FileNotFoundException (for example an HTTP error response stream) sends a user
				// who has not yet logged in to the region map.
				if (!prefs.getBoolean("login_status", false)) {
					navigateToRegionCircleMapctivity(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Each stream is closed in its own try, so a null or failing stream does not
				// prevent closing the other.
				try {
					is.close();
				} catch (Exception e) {
				}
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String args) {
			// A failed decode only closes the dialog; among successful downloads, only the image
			// whose URL contains "welcome" opens the welcome screen, so the others finish without
			// navigating.
			if (bmImg == null) {
				dismissProgress();
			}else{
				if(null!= image_url && image_url.contains("welcome")) {
					if(progress!=null){
						navigateToWelcomeActivity(true);
					}
				}
			}
		}

	}

	/**
	 * Sends a GET to the image list URL with an empty JSON body and tag "logo"; the reply goes to
	 * onResponse or onErrorResponse.
	 */
	void getImageResponse(){
		JSONObject input = new JSONObject();
		String TAG = "logo";
		mQueue = HttpRequestCall.sendRequest(AppState.globalContext,TAG,
				responseListner,
				responseErrorListner,
				AppState.URL_GET_IMAGES, AppState.GET, input);
	}

	public void checkRunTimePermission() {
		int permissionCheck1 = ContextCompat.checkSelfPermission(LoginActivity.this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// If the permission is missing it is requested and the login resumes in
		// onRequestPermissionsResult; otherwise the login starts right away.
		if (permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat
					.requestPermissions(
							LoginActivity.this,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
		} else if (ContextCompat.checkSelfPermission(LoginActivity.this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			new FetchLoginData().execute();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
				// Empty results (a cancelled request) or a denial leave the login not started and
				// show no message.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					new FetchLoginData().execute();
				}
				return;
			}

		}
	}
	/**
	 * With true it dismisses the dialog and persists login_status; onResume passes false because
	 * it shows no dialog and the status is already stored.
	 */
	private void navigateToWelcomeActivity(boolean isDismissProgress){
		if(isDismissProgress){
			dismissProgress();
			prefs.edit().putBoolean("login_status", true).commit();
		}
		Intent intent1=new Intent(this,WelcomeActivity.class);
		startActivity(intent1);

	}

	/**
	 * Also clears the logo flag, so later resumes route straight to the region map rather than the
	 * welcome screen.
	 */
	private void navigateToRegionCircleMapctivity(boolean isDismissprogress){
		if(isDismissprogress){
			dismissProgress();
			prefs.edit().putBoolean("login_status", true).commit();
			new CustomPrefs(LoginActivity.this).setThirumalaLogoStatus(false);
		}
		startActivity(new Intent(this,RegionCircleMapActivity.class));
	}
}
