/*
 * Fills the local app-category database before the main screen opens. With a network, onCreate
 * starts a chain of AsyncTasks, each launching the next from its onPostExecute: one builds the
 * shared HTTP client, one collects the package and label of every non-system installed app, and
 * one looks up store categories for apps not yet stored or rejected. That last task saves up to 15
 * apps per run and reruns itself while hasNextBatch is set. Without a network, or once no batch
 * remains, it opens StartScreen and finishes. The tasks share data only through the activity's
 * fields, so this order of tasks must hold.
 */
package com.obnerix.mymoblieday;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.obnerix.taldara.database.DatabaseHandler;
import com.obnerix.taldara.database.TableApplication;
import com.obnerix.taldara.database.TableCategory;
import com.obnerix.taldara.database.TableReject;
import com.taldara.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class SplashActivity extends Activity {
	String apps = "";
	/**
	 * Parallel lists for the current batch: index i of each describes the same app, and
	 * onPostExecute saves them only while their sizes agree.
	 */
	ArrayList<String> packageList,appList,categoryList;
	/**
	 * Package names and labels of all non-system installed apps, appended together so that index i
	 * in both refers to the same app.
	 */
	ArrayList<String> tempPackageList = new ArrayList<String>();
	ArrayList<String> tempAppList = new ArrayList<String>();
	/**
	 * Built off the UI thread by GetHttpClienttask and used by getCategory. It is set before any
	 * lookup because GetCategoryTask is only started after that task finishes.
	 */
	HttpClient client;
	/**
	 * Set only when a batch stops at 15 saved apps; it makes GetCategoryTask.onPostExecute run
	 * another batch instead of opening StartScreen.
	 */
	boolean hasNextBatch = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);		
		if(isNetworkAvailable()) {
			GetHttpClienttask task = new GetHttpClienttask();
            task.execute();
		}else{
			Intent it = new Intent(SplashActivity.this, StartScreen.class);
	        startActivity(it);
	        this.finish();
		}
	}
	
	/**
	 * With no active network this returns false and the category scan is skipped entirely; a
	 * network that is still connecting counts as available.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}
	
	/**
	 * Uses a thread-safe connection manager, plain sockets on port 80 and the platform SSL factory
	 * on 443. If any step throws, a default client is returned, so the caller always gets a
	 * client.
	 */
	public HttpClient getNewHttpClient() {
	    try {
	        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

	        HttpParams params = new BasicHttpParams();
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", sf, 443));

	        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

	        return new DefaultHttpClient(ccm, params);
	    } catch (Exception e) {
	        return new DefaultHttpClient();
	    }
	}
	
	/**
	 * Creates the client in the background behind a progress dialog, then starts GetappInfoTask,
	 * so the client is set before any lookup.
	 */
	class GetHttpClienttask extends AsyncTask<Void, Void, Void>{
		
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(SplashActivity.this, "Loading apps", "Please wait...");
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			client = getNewHttpClient();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			GetappInfoTask task = new GetappInfoTask();
            task.execute();
		}
		
	}
	
	public List<TableApplication> getAllAppsFromDatabase(){
		DatabaseHandler db = new DatabaseHandler(SplashActivity.this);
        List<TableApplication> appList = db.getAllApps();
        db.close();
       return appList;
	}
	
	public List<TableReject> getAllAppsFromReject(){
		DatabaseHandler db = new DatabaseHandler(SplashActivity.this);
        List<TableReject> appList = db.getAllRejectedApps();
        db.close();
       return appList;
	}
	
	class GetappInfoTask extends AsyncTask<Void, Void, Void>{
		
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(SplashActivity.this, "", "Loading apps...");
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// getting all packages
			List<PackageInfo> packList = getPackageManager().getInstalledPackages(0);
			// Keeps only apps without FLAG_SYSTEM. Both temp lists grow in the same step, and
			// GetCategoryTask relies on this to read the label at the package's index.
			for(int i=0; i < packList.size(); i++)
			{
				PackageInfo packInfo = packList.get(i);
				if((packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
				{
						String packageName = packInfo.applicationInfo.packageName;
						String appName = packInfo.applicationInfo.loadLabel(getPackageManager()).toString();
						tempPackageList.add(packageName);
						tempAppList.add(appName);
				}				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			GetCategoryTask task = new GetCategoryTask();
            task.execute();
			
		}
		
	}
	
	/**
	 * Each run rescans tempPackageList from index 0. A run ends after 15 new categories, on a time
	 * out, or at the end of the list.
	 */
	class GetCategoryTask extends AsyncTask<Void, Void, Void>{
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared before each run so that only a run which fills a batch sets it again.
			hasNextBatch = false;
			dialog = ProgressDialog.show(SplashActivity.this, "", "Loading apps...");
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			
			// Read fresh on every run, so apps saved by the previous batch count as stored and are
			// not looked up again.
			List<TableApplication> applicationList = getAllAppsFromDatabase();
			List<TableReject> rejectList = getAllAppsFromReject();
			packageList = new ArrayList<String>();
			appList = new ArrayList<String>();
			categoryList = new ArrayList<String>();
			
			for (int i = 0; i < tempPackageList.size(); i++) {
				String packageName = tempPackageList.get(i);
				// Rejected packages are skipped before the stored check and are never looked up
				// again.
				boolean isRejected = checkAppInRejectList(rejectList, packageName);
				if(!isRejected){
					boolean isStored = checkAppInDatabase(applicationList, packageName);
					if(!isStored){						
						String category = getCategory(packageName);
						// A time out aborts the whole scan. hasNextBatch stays false, so onPostExecute
						// saves what was found so far and opens StartScreen.
						if(category.equalsIgnoreCase("time out")){
							return null;
						}else if(category.equalsIgnoreCase("not available")){
							// Written to the reject table at once, so later runs and later
							// launches skip this package.
							DatabaseHandler db = new DatabaseHandler(SplashActivity.this);
							db.addToReject(new TableReject(packageName));
							db.close();
						}else{
							packageList.add(packageName);
							appList.add(tempAppList.get(i));
							categoryList.add(category);	
							apps += "\n"+tempAppList.get(i)+" "+category+" "+packageName;
							// Example: 40 new apps with categories are processed as batches of 15,
							// 15 and 10. The last batch ends the loop with hasNextBatch false, and
							// StartScreen opens.
							if (packageList.size() == 15) {
								hasNextBatch = true;
								return null;
							}
						}
					}
				}				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			DatabaseHandler db = new DatabaseHandler(SplashActivity.this);
			// Nothing is written unless at least one category was found and all three lists have
			// the same length, so entries are never paired out of step.
			if(categoryList.size() > 0 && packageList.size() == appList.size() && packageList.size() == categoryList.size()){
				for (int i = 0; i < packageList.size(); i++) {
					db.addToApplication(new TableApplication(packageList.get(i), appList.get(i), categoryList.get(i)));			
				}
			}			
			db.close();
			// The next run starts only after this batch is saved, so its fresh read of the
			// application table skips these apps.
			if(hasNextBatch){
				packageList.clear();
				appList.clear();
				categoryList.clear();
				GetCategoryTask task = new GetCategoryTask();
	            task.execute();
			}else{
				Intent it = new Intent(SplashActivity.this, StartScreen.class);
	            startActivity(it);
	            SplashActivity.this.finish();
			}
		}		
	}
	
	/**
	 * Fetches the store details page for the package id and takes the text of the first genre
	 * span. The text is normalised by Utility.replace and added to the category table if new.
	 * Returns "time out" on a network failure or a server error and "not available" on any other
	 * failure.
	 */
	String getCategory(String id){
		HttpGet httpGet = new HttpGet("https://play.google.com/store/apps/details?id="+id);
		HttpResponse response;
		try {
			response = client.execute(httpGet);
			// A status of 500 or above counts as a time out, which ends the whole scan.
			if (response.getStatusLine().getStatusCode() >= 500)
				return "time out";
			InputStream in = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder str = new StringBuilder(1024);
            String line=null;
            while((line=reader.readLine())!=null){
                str.append(line);
            }
            in.close();
            String data = str.toString();
            str.delete(0, str.length());
			if(data!= null){
				// Cuts from the genre span onward. If the marker is absent, indexOf returns -1 and
				// substring throws, and the last catch turns that into "not available".
				String type = data.substring(data.indexOf("<span itemprop=\"genre\">"));
				// Takes the text between the opening tag's '>' and the first "</span>" after it;
				// for <span itemprop="genre">Tools</span> the result is Tools.
				String cat = type.substring(type.indexOf(">")+1,type.indexOf("</span>"));
				String category = Utility.replace(cat);
				DatabaseHandler db = new DatabaseHandler(this);
				TableCategory tc = db.getCategory(category);
				// A category is added only when the lookup finds no row for it, so each name is
				// stored once.
				if(tc == null){
					Log.e("Category Added:",db.addToCategory(new TableCategory(category))+"");
				}
				db.close();
				return category;				
			}else{
				return "not available";
			}
		} catch (final SSLException e) {
			Log.d("Connection timeout.", "error");
			SplashActivity.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(SplashActivity.this, "Connection timeout.", Toast.LENGTH_LONG).show();
				}
			});
			return "time out";
		} catch (IOException e) {
			Log.d("Connection timeout.", "error");			
			return "time out";
		} catch(Exception e){

		}
		// Reached after any other exception, including a missing genre span.
		return "not available";
	}
	
	/**
	 * Linear search with a case-insensitive comparison; an empty list returns false.
	 */
	public boolean checkAppInDatabase(List<TableApplication> appList, String packageName){
		boolean flag = false;
		Iterator<TableApplication> it = appList.iterator();
		while (it.hasNext()) {
			TableApplication table = it.next();
			if(table.getPackageName().equalsIgnoreCase(packageName)){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * The same search as checkAppInDatabase, run over the reject table rows.
	 */
	public boolean checkAppInRejectList(List<TableReject> rejectList, String packageName){
		boolean flag = false;
		Iterator<TableReject> it = rejectList.iterator();
		while (it.hasNext()) {
			TableReject table = it.next();
			if(table.getPackageName().equalsIgnoreCase(packageName)){
				flag = true;
				break;
			}
		}
		return flag;
	}
}
