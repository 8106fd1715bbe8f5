package com.fenneLin.activityComm;

public class DownloadService {
	/**
	 * One app download of an ad, as AdDownloadTasks keeps it in table AdRecord.
	 */
	public static class DownloadTask {
		public long id;
		public String url;
		public String packageName;
		public String className;
		public String action;
		public String name;
		public String cpdUrls;
		public String cpaUrls;
		public long returnId;
		public long timestamp;
		public int state;
	}
}
