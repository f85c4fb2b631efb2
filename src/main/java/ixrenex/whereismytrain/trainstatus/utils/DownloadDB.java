/*
 * Downloads the train database in the background from the address MyApplication supplies, saving
 * it as OIRWTT/trainDataBase.db on external storage, where DataBaseHelper opens it. A horizontal
 * progress dialog shown in onPreExecute tracks the percent received. onPostExecute records the
 * version in shared preferences only after a complete download, then dismisses the dialog.
 */
package ixrenex.whereismytrain.trainstatus.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadDB extends AsyncTask<String, Integer, Integer> {
	ProgressDialog pDialog;
	int lenghtOfFile;
	String filepath="";
	Context context;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	int dbversion=0;

	/**
	 * context must be an Activity, because onPostExecute casts it. version is saved as both
	 * dbversion and dbupdate on success.
	 */
	public DownloadDB(Context context, int version) {
		this.context = context;
		dbversion=version;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		pDialog = new ProgressDialog(context);
		pDialog.setTitle("Loading Data....");
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setCancelable(false);
		pDialog.show();

	}

	@Override
	public Integer doInBackground(String... params) {

		try {

			URL url = new URL(	MyApplication.getUrl(context));
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(30000);
			con.setConnectTimeout(30000);

			BufferedInputStream inputStream = new BufferedInputStream(con
					.getInputStream(), 8192);

			// Written beside the database and renamed over it only once complete, so a failed
			// download leaves the previous database whole.
			File part = new File(createFile() + ".part");
			FileOutputStream fos = new FileOutputStream(part);
			// getContentLength gives -1 when the server sends no length. The size from
			// MyApplication then sets the 100% mark.
			lenghtOfFile = con.getContentLength();
			if (lenghtOfFile == -1) {
				lenghtOfFile = MyApplication.getFileLength(context);
			}
			byte data[] = new byte[2048];
			long total = 0;
			int count;
			while ((count = inputStream.read(data)) != -1) {
				total += count;
				// Percent of bytes so far: 512,000 of 1,024,000 gives 50. total is a long, so
				// total*100 stays exact past the int range.
				publishProgress((int) (total * 100 / lenghtOfFile));
				fos.write(data, 0, count);
			}
			fos.close();
			inputStream.close();
			con.disconnect();
			// Returns 1 only when the rename onto filepath succeeds. createFile set filepath while
			// building the part name above.
			return part.renameTo(new File(filepath)) ? 1 : 0;

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

	}

	@Override
	public void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		pDialog.setProgress(values[0]);

	}

	@Override
	public void onPostExecute(Integer result) {
		// Preferences change only on success, so a failed download leaves the recorded version as
		// it was.
		if (result == 1) {
			editor.putInt("dbversion", dbversion);
			editor.putInt("dbupdate", dbversion);
			editor.putBoolean("updateflag", true);
			editor.commit();
		}
		// The dialog is dismissed only while the Activity is not finishing.
		if (!((Activity) context).isFinishing()) {
			if (pDialog != null) {
				if (pDialog.isShowing()) {

					pDialog.dismiss();
				}
			}

		}

	}

	/**
	 * Creates the database file in external storage if needed.
	 * @return the absolute path of the file
	 * @throws IOException
	 */
	private String createFile() throws IOException {
		// Also creates an empty database file when none exists, and records its path in filepath.
		File dir = new File(Environment.getExternalStorageDirectory(), "OIRWTT");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File outputFile = new File(dir.getAbsolutePath() + "/trainDataBase.db");

		if (!outputFile.exists()) {
			outputFile.createNewFile();
		}
		return filepath = outputFile.getAbsolutePath();
	}
}
