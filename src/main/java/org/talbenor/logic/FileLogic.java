/*
 * Builds every app folder path from the shared storage root once, when the class loads, and offers
 * instance methods that copy, read, write, size and delete files under those folders. The write
 * helpers create missing folders first and overwrite existing files. I/O errors are printed and
 * reported as null, "" or false rather than thrown. createHtml builds an HTML page in memory and
 * stores it through onWriteFile under PIC_TEMP_FILE.
 */
package org.talbenor.logic;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.quadalix.imageloader.ImageUrlItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

import org.talbenor.data.TeamApplication;

/**
 * The app's folders on the shared storage and the file helpers used around them (copy, write,
 * delete, sizes, type codes). Folder constants end with a separator, so a file name can be
 * appended directly.
 */
public class FileLogic {

	/**
	 * This is read once at class load, so a later change of the storage root is not seen by any of
	 * these constants.
	 */
	public static final String ROOT_FILE = Environment.getExternalStorageDirectory().getPath() + "/quadalix/";
	/** Downloaded and uploaded pictures, audio and files, named by the MD5 of their URL. */
	public static final String PIC_FILE = ROOT_FILE + "pic/";
	/** Temporary files (camera shots, shared logo, Glide disk cache, update package). */
	public static final String PIC_TEMP_FILE = ROOT_FILE + "temp/";
	/** The picture the camera writes before it is copied out (see MenuLogic.onResultToPic). */
	public static final String PIC_FILE_TEMP = PIC_TEMP_FILE + "camera_temp.jpg";
	/** Files received through chat and file messages. */
	public static final String FILE_RECV_FILE = ROOT_FILE + "recv/";
	/**
	 * Nothing in this class writes to these three folders.
	 */
	public static final String LOG_FILE = ROOT_FILE + "log/";
	public static final String TCP_LOG_FILE = ROOT_FILE + "tcplog/";
	public static final String EXCEPTION_FILE = ROOT_FILE + "exception/";
	
	/**
	 * Copies the file at oldPath to newPath, creating the parent folder of newPath. A missing
	 * source is skipped.
	 */
	public void copyFolder(String oldPath, String newPath){
		File oldFile = new File(oldPath);
		// Folders are skipped as well, so despite the name only a single regular file is ever
		// copied.
		if(!oldFile.exists() || !oldFile.isFile()){
			return;
		}
		File newFile = new File(newPath);
		File parent = newFile.getParentFile();
		if(parent != null && !parent.exists()){
			// The mkdirs result is ignored; if the folder is still missing, opening the output
			// throws and the error is caught below.
			parent.mkdirs();
		}
		InputStream input = null;
		OutputStream output = null;
		try {
			input = new FileInputStream(oldFile);
			// An existing file at newPath is truncated and overwritten.
			output = new FileOutputStream(newFile);
			byte[] buffer = new byte[4096];
			int len;
			while((len = input.read(buffer)) != -1){
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed here, even when opening one of them failed and left it null.
			closeQuietly(input);
			closeQuietly(output);
		}
	}
	
	/**
	 * Writes the notice body as an HTML page: the text (escaped, line breaks kept) followed by the
	 * uploaded pictures. Returns the path of the page in PIC_TEMP_FILE, or "" when it could not be
	 * written.
	 */
	public String createHtml(TeamApplication app, ArrayList<ImageUrlItem> picUrls, String content){
		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">");
		html.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">");
		html.append("</head><body>");
		// Encoding comes before the line breaks are inserted, so the added br tags stay markup
		// while the user's own angle brackets are shown as text.
		html.append("<p>").append(TextUtils.htmlEncode(content == null ? "" : content).replace("\n", "<br/>")).append("</p>");
		if(picUrls != null){
			for(int i = 0; i < picUrls.size(); i++){
				ImageUrlItem item = picUrls.get(i);
				// The big picture is preferred and the small one is the fallback; an item with
				// neither is left out.
				String url = TextUtils.isEmpty(item.getBig_pic_url()) ? item.getSmall_pic_url() : item.getBig_pic_url();
				if(!TextUtils.isEmpty(url)){
					// The URL is encoded too, so a quote inside it cannot end the src attribute.
					html.append("<p><img style=\"max-width:100%\" src=\"").append(TextUtils.htmlEncode(url)).append("\"/></p>");
				}
			}
		}
		html.append("</body></html>");
		// The random part keeps two pages created at the same app time from sharing a file name.
		String name = app.getSystermTime() + getRandom(8) + ".html";
		try {
			// The bytes are UTF-8 to match the charset the page declares; getBytes can throw
			// UnsupportedEncodingException, which is an IOException and is caught below.
			if(onWriteFile(PIC_TEMP_FILE, name, html.toString().getBytes("UTF-8"))){
				return PIC_TEMP_FILE + name;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Deletes the file or folder at path with everything in it; a folder itself is kept when
	 * isDeleteThisPath is false.
	 */
	public void deleteFile(String path, boolean isDeleteThisPath){
		if(TextUtils.isEmpty(path)){
			return;
		}
		File file = new File(path);
		if(!file.exists()){
			return;
		}
		if(file.isDirectory()){
			// listFiles returns null when the folder cannot be listed, and its contents are then
			// left in place.
			File[] files = file.listFiles();
			if(files != null){
				for(File f : files){
					// Children are always deleted themselves, so subfolders go entirely and only
					// the top folder can be kept.
					deleteFile(f.getAbsolutePath(), true);
				}
			}
			if(isDeleteThisPath){
				// Delete results are not checked; a folder that still holds an undeletable entry
				// stays.
				file.delete();
			}
		}else{
			file.delete();
		}
	}
	
	/**
	 * Size of the file or folder at path, formatted as by getFormetFileSize.
	 */
	public String getAutoFileOrFilesSize(String path){
		return getFormetFileSize(getFileOrFilesSize(path));
	}
	
	/**
	 * Size in bytes of the file, or of all files under the folder; 0 when it does not exist.
	 */
	public long getFileOrFilesSize(String path){
		File file = new File(path);
		if(!file.exists()){
			return 0;
		}
		if(file.isDirectory()){
			long size = 0;
			File[] files = file.listFiles();
			if(files != null){
				for(File f : files){
					// Recurses into subfolders, so a folder with a 3 KB file and a subfolder
					// holding a 2 KB file reports the bytes of 5 KB.
					size += getFileOrFilesSize(f.getAbsolutePath());
				}
			}
			return size;
		}
		return file.length();
	}
	
	/**
	 * The phone's shared storage root (the "SD" entry of the file browser).
	 */
	public String getPrimaryStoragePath(){
		// Unlike getExternalStorageDirectoryPath, this returns the root even when the storage is
		// not mounted.
		return Environment.getExternalStorageDirectory().getPath();
	}
	
	/**
	 * The shared storage root while it is mounted, else "" (the browser then hides its entry).
	 */
	public String getExternalStorageDirectoryPath(){
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			return Environment.getExternalStorageDirectory().getPath();
		}
		return "";
	}
	
	/**
	 * The name to store a received file under: the name itself for index 0, else the index-th
	 * numbered copy "name(index).ext".
	 */
	public String getFileName(String fileName, int index){
		if(index <= 0){
			return fileName;
		}
		int dotPos = fileName.lastIndexOf(".");
		// With no dot, or only a leading dot, the number goes at the end: "notes",1 gives
		// "notes(1)" and ".cfg",1 gives ".cfg(1)", while "a.tar.gz",2 gives "a.tar(2).gz".
		if(dotPos <= 0){
			return fileName + "(" + index + ")";
		}
		return fileName.substring(0, dotPos) + "(" + index + ")" + fileName.substring(dotPos);
	}
	
	/**
	 * The whole file as bytes, or null when it cannot be read.
	 */
	public byte[] getFileToByte(String path){
		if(TextUtils.isEmpty(path)){
			return null;
		}
		File file = new File(path);
		if(!file.exists() || !file.isFile()){
			return null;
		}
		InputStream input = null;
		try {
			input = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int count = 0;
			// read may return fewer bytes than asked, so reading repeats until the array is full.
			while(count < data.length){
				int len = input.read(data, count, data.length - count);
				// The stream ended before file.length() bytes arrived, so the data is incomplete.
				if(len < 0){
					return null;
				}
				count += len;
			}
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(input);
		}
	}
	
	/**
	 * Type code of a file by its extension: 0 doc/docx, 1 xls/xlsx, 2 ppt/pptx, 3 pdf, -1 other
	 * (the codes of WordItem and the file icon switches).
	 */
	public int getFileType(String name){
		if(TextUtils.isEmpty(name)){
			return -1;
		}
		// Lower-casing lets "Report.DOCX" match and give 0.
		String lower = name.toLowerCase();
		if(lower.endsWith(".doc") || lower.endsWith(".docx")){
			return 0;
		}else if(lower.endsWith(".xls") || lower.endsWith(".xlsx")){
			return 1;
		}else if(lower.endsWith(".ppt") || lower.endsWith(".pptx")){
			return 2;
		}else if(lower.endsWith(".pdf")){
			return 3;
		}
		return -1;
	}
	
	/**
	 * A byte count as text: B, KB, MB or GB with two decimals.
	 */
	public String getFormetFileSize(long size){
		DecimalFormat df = new DecimalFormat("#0.00");
		// Zero and negative sizes give "0KB", not "0B".
		if(size <= 0){
			return "0KB";
		}else if(size < 1024){
			return size + "B";
		}else if(size < 1024 * 1024){
			// For example, 1536 bytes gives "1.50KB"; DecimalFormat uses the default locale, so
			// the decimal mark can be a comma.
			return df.format(size / 1024.0) + "KB";
		}else if(size < 1024 * 1024 * 1024){
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
	
	/**
	 * length random letters and digits.
	 */
	public String getRandom(int length){
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		// A new Random is made on each call, and each of the length characters is one of 36
		// symbols.
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < length; i++){
			sb.append(base.charAt(random.nextInt(base.length())));
		}
		return sb.toString();
	}
	
	/**
	 * Writes data to dir/name (creating dir). True when all bytes were written.
	 */
	public boolean onWriteFile(String dir, String name, byte[] data){
		return onWriteToFile(dir, name, data) != null;
	}
	
	/**
	 * Writes data to dir/name (creating dir). Returns the file, or null when writing failed.
	 */
	public File onWriteToFile(String dir, String name, byte[] data){
		File folder = new File(dir);
		if(!folder.exists()){
			folder.mkdirs();
		}
		File file = new File(folder, name);
		OutputStream output = null;
		try {
			output = new FileOutputStream(file);
			output.write(data);
			output.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(output);
		}
	}
	
	/**
	 * Saves the bitmap as JPEG at the given quality to dir/name. Returns the file, or null.
	 */
	public File onWriteFile(String dir, String name, int quality, Bitmap bitmap){
		File folder = new File(dir);
		if(!folder.exists()){
			folder.mkdirs();
		}
		return onWriteFile(new File(folder, name).getPath(), quality, bitmap);
	}
	
	/**
	 * Saves the bitmap as JPEG at the given quality to path (creating its folder). Returns the
	 * file, or null.
	 */
	public File onWriteFile(String path, int quality, Bitmap bitmap){
		File file = new File(path);
		File parent = file.getParentFile();
		if(parent != null && !parent.exists()){
			parent.mkdirs();
		}
		OutputStream output = null;
		try {
			output = new FileOutputStream(file);
			// For JPEG, quality runs from 0 to 100; the file is returned once the stream is
			// written without an IOException.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
			output.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(output);
		}
	}
	
	/**
	 * Accepts null because callers close streams that may never have been opened, and drops close
	 * errors so they cannot replace the result already returned or printed.
	 */
	private void closeQuietly(java.io.Closeable closeable){
		if(closeable != null){
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
