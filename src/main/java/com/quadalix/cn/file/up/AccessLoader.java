/*
 * Uploads local files to an OSS bucket and deletes them by their public URL, using temporary
 * credentials fetched over HTTP. The public upload method first writes a unique object key onto
 * the item, then the private overload builds a client, forwards upload progress to the listener
 * tagged with the caller's path, and returns the public URL, or null on a client or service error.
 * Deletion strips the public URL prefix from each entry to recover the object key. Each upload or
 * delete call builds a new client whose Provider fetches its token on demand.
 */
package com.quadalix.cn.file.up;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;

public class AccessLoader {

	/**
	 * Joined with the object key to form the URL returned after upload, and stripped again when
	 * deleting.
	 */
	public static final String file_http = "https://addf.oss-cn-qingdao.aliyuncs.com/";

	/**
	 * JSON field names read from the token service's response.
	 */
	private final String AccessKeyId = "AccessKeyId";
	private final String AccessKeySecret = "AccessKeySecret";
	private final String SecurityToken = "SecurityToken";
	private final String Expiration = "Expiration";

	private static final String endpoint = "https://oss-cn-qingdao.aliyuncs.com";// oss开放数据中心访问母域名
	private static final String testBucket = "addf";// 为在oss中注册的空间

	private TeamApplication mApp;
	private FileLogic mFileLogic;

	public AccessLoader(Context mContext) {
		mApp = (TeamApplication) mContext.getApplicationContext();
		mFileLogic = new FileLogic();
	}
	
	/**
	 * Builds the key as team id, user id, the system time in hex, then the value of getRandom(8),
	 * plus an extension. For example, time 255 gives "ff". Type 2 always gets .jpg, type 3 gets
	 * .mp3, and any other type keeps the source file's extension.
	 */
	private void getUploadName(UpFileItem mItem) {
		String qz = mApp.getTeamInfo().getTeam_id() + "/" + mApp.getUserInfo().getUser_id() + "/";
		String ramKey = mFileLogic.getRandom(8);
		switch (mItem.getType()) {
		case 2:
			mItem.setUpload_name(qz + Long.toHexString(mApp.getSystermTime()) + ramKey + ".jpg");
			break;
		case 3:
			mItem.setUpload_name(qz + Long.toHexString(mApp.getSystermTime()) + ramKey + ".mp3");
			break;
		default:
			mItem.setUpload_name(qz + Long.toHexString(mApp.getSystermTime()) + ramKey + "." + ext(mItem.getFile_path()));
			break;
		}
	}

	/**
	 * Takes the text after the last dot, so "a.tar.gz" gives "gz". A path with no dot gives "",
	 * which leaves the key ending in a bare dot.
	 */
	private String ext(String original) {
		int dotPos = original.lastIndexOf(".");
		if (dotPos == -1) {
			return "";
		} else {
			return original.substring(dotPos + 1);
		}
	}

	/**
	 * Sets the item's upload name before uploading, so the caller can read the generated key from
	 * the item afterwards.
	 */
	public String onPutObjectFromLocalFile(UpFileItem mItem, String path, ProgressListener listener) {
		getUploadName(mItem);
		return onPutObjectFromLocalFile(mItem.getUpload_name(), mItem.getFile_path(), path, listener);
	}

	private String onPutObjectFromLocalFile(String file_name, String file_path, final String path, final ProgressListener listener) {
		try {
			Provider provider = new Provider();
			ClientConfiguration conf = new ClientConfiguration();
			conf.setConnectionTimeout(15 * 1000); // 连接超时
			conf.setSocketTimeout(15 * 1000); // socket超时
			conf.setMaxConcurrentRequest(5); // 最大并发请求数
			conf.setMaxErrorRetry(2); // 失败后最大重试次数
			OSS oss = new OSSClient(mApp.getApplicationContext(), endpoint, provider, conf);
			PutObjectRequest put = new PutObjectRequest(testBucket,file_name, file_path);
			// 上传进度回调
			put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
				@Override
				public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
					if (listener != null) {
						listener.onProgress(path, currentSize, totalSize);
					}
				}
			});
			// putObject is the SDK's synchronous call. It blocks until the upload finishes or
			// throws, so the URL below is returned only after a successful put.
			oss.putObject(put);
			return file_http + file_name;
		} catch (ClientException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		// Reached only when one of the catches above ran.
		return null;
	}

	protected void onDeleteObjectFromLocalFile(String[] urls){

		try {
			Provider provider = new Provider();
			OSSClient oss = new OSSClient(mApp.getApplicationContext(), endpoint, provider);
			for (int i = 0; i < urls.length; i++) {
				// Entries without the prefix pass through unchanged and are used as keys as they
				// are.
				String key = urls[i].replaceAll(file_http, "");
				// An entry equal to the prefix alone yields an empty key and is skipped.
				if(TextUtils.isEmpty(key)){
					continue;
				}
				oss.deleteObject(new DeleteObjectRequest(testBucket, key));
			}
		} catch (ClientException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The SDK calls getFederationToken whenever the client needs credentials for a request.
	 */
	class Provider extends OSSFederationCredentialProvider {

		@Override
		public OSSFederationToken getFederationToken() {

			try {
				URL stsUrl = new URL("https://sts.example:7080");
				HttpURLConnection conn = (HttpURLConnection) stsUrl.openConnection();
				InputStream input = conn.getInputStream();
				String jsonText = IOUtils.readStreamAsString(input, "utf-8");
				JSONObject jsonObjs = new JSONObject(jsonText);
				// getString throws if a field is missing, which lands in the catch below.
				String ak = jsonObjs.getString(AccessKeyId);
				String sk = jsonObjs.getString(AccessKeySecret);
				String token = jsonObjs.getString(SecurityToken);
				String expiration = jsonObjs.getString(Expiration);
				return new OSSFederationToken(ak, sk, token, expiration);
			} catch (Exception e) {
				e.printStackTrace();
				return new OSSFederationToken("", "", "", "");
			}
		}
	}

}
