/*
 * Helpers for file listings: a size formatter with 1024-based units, the free space of external
 * storage, a directory listing filtered by extension into string maps, and deletion.
 */
package ovh.oft.apkextractor.util;

import android.os.Environment;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FileUtils {

	public FileUtils() {}

	/**
	 * Picks the largest unit whose value is strictly above 1: 1536 gives "1.5 Ko", but exactly
	 * 1024 stays "1024.0 o". The decimal separator follows the default locale.
	 */
	public String formatSize(long size) {
		DecimalFormat decimalFormat = new DecimalFormat("0.0");
		double o = size;
		double ko = o / (1024);
		double mo = o / (1024 * 1024);
		double go = o / (1024 * 1024 * 1024);
		double to = o / (1024 * 1024 * 1024 * 1024.00);

		if (to > 1) {
			return decimalFormat.format(to).concat(" To");
		} else if (go > 1) {
			return decimalFormat.format(go).concat(" Go");
		} else if (mo > 1) {
			return decimalFormat.format(mo).concat(" Mo");
		} else if (ko > 1) {
			return decimalFormat.format(ko).concat(" Ko");
		} else {
			return decimalFormat.format(size).concat(" o");
		}
	}

	public long getExternalFreeSpace() {
		return new File(Environment.getExternalStorageDirectory().getPath()).getFreeSpace();
	}

	public ArrayList<HashMap<String, String>> listFiles(String path, boolean includeDirectories, boolean includeFiles, List<String> allowedExtensions) {
		ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> item;
		File[] folder = new File(path).listFiles();

		if (folder != null) {
			// Sorts by File.compareTo, that is by path name, so entries come in name order.
			Arrays.sort(folder);

			for (File file : folder) {
				// && binds tighter than ||, so an entry passes when it is a directory and
				// directories are wanted, or a file and files are wanted.
				if (file.isDirectory() && includeDirectories || file.isFile() && includeFiles) {
					int dotIndex = file.getName().lastIndexOf(".");
					// Takes the text after the last dot: "app.apk" gives "apk", and a name without
					// a dot gives "".
					String extension = dotIndex >= 0 ? file.getName().substring(dotIndex).replace(".", "") : "";
					boolean extOk = false;
					for (String authorisedExtension : allowedExtensions) {
						extOk = (extension.equals(authorisedExtension)) ? true : extOk;
					}
					// An empty allowedExtensions list admits nothing. A directory is kept only
					// when its name ends in an allowed extension.
					if (allowedExtensions.size() > 0  && extOk) {
						item = new HashMap<String, String>();
						item.put("type", file.isDirectory() ? "folder" : "file");
						item.put("name", file.getName());
					    item.put("extension", extension);
						item.put("path", file.getPath());
						item.put("size", new FileUtils().formatSize(file.length()));
					    item.put("size_long", String.valueOf(file.length()));
						Date lastModDate = new Date(file.lastModified());
						DateFormat formater = DateFormat.getDateInstance();
						item.put("last_modified", formater.format(lastModDate));
					    item.put("selected", "false");
						listData.add(item);
					}
				}
			}
		}
		return listData;
	}
    
	public boolean deleteFile(String path) {
		File f = new File(path);
		return f.delete();
	}


}
