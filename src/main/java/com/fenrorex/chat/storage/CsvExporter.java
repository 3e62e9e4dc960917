/*
 * Exports chat dialogs or saved favourites to CSV files on external storage, each export on a new
 * thread. Each export turns the entity list into rows of recognised and translated text and takes
 * a dated, numbered file name from the counters in CsvPreferences. writeCsv then writes the rows
 * as UTF-8 with a byte order mark. On success the media scanner is told about the new file. The
 * callback gets writeCsv's code on the worker thread, not on the caller's thread.
 */
package com.fenrorex.chat.storage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.fenrorex.chat.entity.ChatSaveMsgEntity;
import com.fenrorex.chat.entity.CollectionEntity;
import com.fenrorex.common.StoragePaths;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.audio.BroadcastUtils;
import com.fenrorex.universal.audio.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CsvExporter {

	/**
	 * errorId is 0 on success, 2009 when free space is short, 1005 when there were no rows and
	 * 2004 when writing threw.
	 */
	public interface ExportCallback {
		void onExportFinished(int errorId);
	}

	/**
	 * Returns at once; the list is read later on the worker thread, and the callback may be null.
	 */
	public void exportOnlineDialog(final Context context,
			final List<ChatSaveMsgEntity> messages, final ExportCallback callback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				int errorId = writeOnlineDialog(context, messages);
				if (callback != null) {
					callback.onExportFinished(errorId);
				}
			}
		});
		thread.start();
	}

	public void exportOfflineDialog(final Context context,
			final List<ChatSaveMsgEntity> messages, final ExportCallback callback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				int errorId = writeOfflineDialog(context, messages);
				if (callback != null) {
					callback.onExportFinished(errorId);
				}
			}
		});
		thread.start();
	}
	
	public void exportCollection(final Context context,
			final List<CollectionEntity> messages, final ExportCallback callback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				int errorId = writeCollection(context, messages);
				if (callback != null) {
					callback.onExportFinished(errorId);
				}
			}
		});
		thread.start();
	}
	
	private void scanFile(Context context, File file) {
		final Intent intent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		final Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		BroadcastUtils.INSTANCE.sendBroadcast(context, intent);
		Logger.info("refresh sdcard file : " + file.getAbsolutePath());
	}
	
	/**
	 * Scans the CSV root, then the file's folder, then the file, so new folders become visible
	 * along with the file.
	 */
	private void scanFileAndParents(Context context, String filepath) {
		scanFile(context, new File(StoragePaths.CSV_PATH));
		File file = new File(filepath);
		scanFile(context, file.getParentFile());
		scanFile(context, file);
	}

	/**
	 * The file name is taken before writing, so the day's counter advances even when writeCsv
	 * fails. No header row is passed.
	 */
	private int writeOnlineDialog(Context context, List<ChatSaveMsgEntity> msgList) {
		int errorCode;
		String filepath = StoragePaths.DIALOG_TALK_ONLINE_PATH + "/"
				+ onlineFileName(context);
		errorCode = writeCsv(filepath, null, dialogToRows(msgList));
		if(errorCode == 0){
			scanFileAndParents(context, filepath);
		}
		return errorCode;
	}

	private int writeOfflineDialog(Context context, List<ChatSaveMsgEntity> msgList) {
		int errorCode;
		String filepath = StoragePaths.DIALOG_TALK_OFFLINE_PATH + "/"
				+ offlineFileName(context);
		errorCode = writeCsv(filepath, null, dialogToRows(msgList));
		if(errorCode == 0){
			scanFileAndParents(context, filepath);
		}
		return errorCode;
	}
	
	private int writeCollection(Context context, List<CollectionEntity> msgList) {
		int errorCode;
		String filepath = StoragePaths.FAVORITE_PATH + "/"
				+ collectionFileName(context);
		errorCode = writeCsv(filepath, null, collectionToRows(msgList));
		if(errorCode == 0){
			scanFileAndParents(context, filepath);
		}
		return errorCode;
	}

	/**
	 * A null list gives no rows; a null entry gives an empty row, which writeCsv skips. Each row
	 * is recognised text followed by translated text.
	 */
	private List<List<String>> collectionToRows(List<CollectionEntity> msgList) {
		List<List<String>> ret = new ArrayList<List<String>>();
		int size = (msgList == null ? 0: msgList.size());
		if (size > 0) {
			for(int i = 0;i<size;i++){
				List<String> one = new ArrayList<String>();
				CollectionEntity msgEntry = msgList.get(i);
				if (msgEntry != null) {
					one.add(msgEntry.getRecognitionMsg());
					one.add(msgEntry.getTranslateMsg());
				}
				ret.add(one);
			}
		}
		return ret;
	}

	/**
	 * Same layout as collectionToRows: one row of recognised then translated text per entry, and
	 * an empty row for a null entry.
	 */
	private List<List<String>> dialogToRows(List<ChatSaveMsgEntity> msgList) {
		List<List<String>> ret = new ArrayList<List<String>>();
		int size = (msgList == null ? 0: msgList.size());
		if (size > 0) {
			for(int i = 0;i<size;i++){
				List<String> onerow = new ArrayList<String>();
				ChatSaveMsgEntity msgEntry = msgList.get(i);
				if (msgEntry != null) {
					onerow.add(msgEntry.getRecognitionMsg());
					onerow.add(msgEntry.getTranlsteMsg());
				}
				ret.add(onerow);
			}
		}

		return ret;
	}

	/**
	 * Quotes the field, doubles any inner quote and adds a trailing comma, so every row ends with
	 * a comma. Example: say "hi" becomes "say ""hi""",. A null or empty field yields nothing, not
	 * even the comma.
	 */
	private String escapeCsvField(String str) {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(str)) {
			sb.append("\"");
			if (str.contains("\"")) {
				str = str.replaceAll("\"", "\"\"");
				sb.append(str);
			} else {
				sb.append(str);
			}
			sb.append("\"");
			sb.append(",");
		}
		return sb.toString();
	}

	/**
	 * Writes the optional header and then the rows to filePath, replacing any existing file.
	 * Returns 0 on success, 2009 if space is short, 1005 if content has no rows and 2004 on any
	 * exception.
	 */
	private int writeCsv(String filePath, List<String> head,
			List<List<String>> content) {
		int code = 0;
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		BufferedWriter writer = null;
		final String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		long space = FileUtils.getAvailableSpace(root);
		// more than 300 MB of free space is required
		if (space <= 300 * 1024 * 1024) {
			// This return comes before the file is opened, so nothing is created.
			code = 2009;

			return code;
		}
		try {
			Logger.info("CSV file path : " + filePath);
			File file = new File(filePath);
			// mkdirs' result is not checked; if the folder is still missing, the stream
			// constructor throws and the result is 2004.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			fos = new FileOutputStream(file);
			osw = new OutputStreamWriter(fos,"UTF-8");
			byte[] preix = new byte[]{(byte) 0xEF,(byte)0xBB,(byte)0xBF}; // UTF-8 字节顺序标记
			// Android's default charset is UTF-8, so the three bytes become one mark character,
			// which osw writes back as the same bytes ahead of every row.
			String s = new String(preix);
			osw.write(s);
			writer = new BufferedWriter(osw);
			// Every caller in this class passes a null head, so no header line is written.
			int headSize = (head == null ? 0 : head.size());
			if (headSize > 0) {
				for(int i=0;i<headSize;i++){
					writer.append(escapeCsvField(head.get(i)));
				}
				writer.append("\n");
			}
			int size = (content == null ? 0 : content.size());
			if (size > 0) {
				// 行按倒序写入
				int fillsize = size - 1;
				// Example: with rows at indices 0, 1 and 2, lines are written for 2, then 1, then
				// 0, so the last list entry becomes the first line.
				while (fillsize >= 0) {
					List<String> onerow = content.get(fillsize);
					int rowwriteCount = (onerow == null ? 0 : onerow.size());
					// An empty row writes no line at all, not even a blank one.
					if ( rowwriteCount> 0) {
						int roww = 0;
						while (roww < rowwriteCount) {
							String codeStr = onerow.get(roww);
							writer.append(escapeCsvField(codeStr));
							roww++;
						}
						writer.append("\n");
					}
					fillsize--;
				}
			} else {
				// By this point the file exists and holds only the byte order mark; callers skip
				// the media scan for nonzero codes.
				code = 1005;
				return code;
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 2004;
			return code;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (osw != null) {
				try {
					osw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		return code;
	}

	/**
	 * The first call on a new date, or with no stored date, resets the counter to 1; later calls
	 * on the same day store and use the next number. Example: the third online export of a day
	 * gives Dialog_online_<date>_003.csv.
	 */
	private static String onlineFileName(Context context) {
		int number = 1;

		String csvFileDate = CsvPreferences.getOnlineFileDate(context);
		if (csvFileDate == null || !csvFileDate.equals(todayDate())) {
			CsvPreferences.setOnlineFileDate(context, todayDate());
			CsvPreferences.setOnlineFileNumber(context, number);
		} else {
			number = CsvPreferences.getOnlineFileNumber(context);
			number++;
			CsvPreferences.setOnlineFileNumber(context, number);
		}
		String numberStr = formatFileNumber(number);
		return "Dialog_online_" + todayDate() + "_" + numberStr + ".csv";
	}

	private static String offlineFileName(Context context) {
		int number = 1;
		String csvFileDate = CsvPreferences.getOfflineFileDate(context);
		if (csvFileDate == null || !csvFileDate.equals(todayDate())) {
			CsvPreferences.setOfflineFileDate(context, todayDate());
			CsvPreferences.setOfflineFileNumber(context, number);
		} else {
			number = CsvPreferences.getOfflineFileNumber(context);
			number++;
			CsvPreferences.setOfflineFileNumber(context, number);
		}
		String numberStr = formatFileNumber(number);
		return "Dialog_offline_" + todayDate() + "_" + numberStr + ".csv";
	}

	private static String collectionFileName(Context context) {
		int number = 1;
		String csvFileDate = CsvPreferences.getCollectionFileDate(context);
		if (csvFileDate == null || !csvFileDate.equals(todayDate())) {
			CsvPreferences.setCollectionFileDate(context, todayDate());
			CsvPreferences.setCollectionFileNumber(context, number);
		} else {
			number = CsvPreferences.getCollectionFileNumber(context);
			number++;
			CsvPreferences.setCollectionFileNumber(context, number);
		}
		String numberStr = formatFileNumber(number);
		return "Favorite_" + todayDate() + "_" + numberStr + ".csv";
	}

	/**
	 * Formats the current time as yyyyMMdd in the default time zone; the same string is stored and
	 * compared as the counter's date.
	 */
	private static String todayDate() {
		SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
		String str = s.format(curDate);
		return str;
	}

	/**
	 * Pads to three digits: 7 gives 007, 42 gives 042, and 1234 stays 1234.
	 */
	private static String formatFileNumber(int n) {
		if (n < 10) {
			return "00" + n;
		} else if (n < 100) {
			return "0" + n;
		}
		return "" + n;
	}
}
