/*
 * Seeds test data for a logged-in account and loads bundled SQL into the runtime database.
 * importData runs three steps in order: it generates random test data when needed, stores a fixed
 * Grownup object with the current download time in Configuration, then imports SQL. The SQL step
 * runs only when the importer feature flag is on. It reads the raw SQL resource one line per
 * statement, drops blank and "--" lines, and rewrites each parenthesised number into an
 * epoch-millisecond timestamp. All statements then execute in a single transaction.
 */
package com.solrodor.hht5.database.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solrodor.hht5.R;
import com.solrodor.hht5.database.RuntimeDatabaseHelper;
import com.solrodor.hht5.domain.Grownup;
import com.solrodor.hht5.domain.Medal;
import com.solrodor.hht5.domain.QualityScore;
import com.solrodor.hht5.domain.ScoreRecord;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.PropertyUtil;
import com.solrodor.hht5.util.RandomTestData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataImporter {

	private static final String DATA_IMPORTER_TAG = DataImporter.class.getName();
	/**
	 * Matches a run of digits inside parentheses, such as "(30)", and captures the digits "30" as
	 * group 1.
	 */
	private static final Pattern DATE_TIME_PATTERN = Pattern.compile("\\((\\d+)\\)");

	public static void importData(Context context, String loginAccountId) {
		generateRandomData(context, loginAccountId);
		prepareGrownup();
		DataImporter importer = new DataImporter();
		importer.run(context);
	}

	private static void prepareGrownup() {
		List<QualityScore> keyValues = Arrays.asList(
				new QualityScore("操作类", 4f, 0.6),
				new QualityScore("安全类", 4.5f, 1d),
				new QualityScore("时效类", 3.5f, 0.35),
				new QualityScore("服务类", 4f, 0.8),
				new QualityScore("客户评分", 5f, 0.6));
		List<Medal> medals = Arrays.asList(
				new Medal(1,Arrays.asList(1)),
				new Medal(1,Arrays.asList(2)),
				new Medal(2,Arrays.asList(1)),
				new Medal(2,Arrays.asList(2)),
				new Medal(3,Arrays.asList(1)),
				new Medal(3,Arrays.asList(2))
			);
		Grownup adult = new Grownup(3, 356, 500, new ScoreRecord(6, 7), new ScoreRecord(8, 9), keyValues, medals);
		Configuration.saveObject(adult);

		Configuration.setGrownupDownloadTime(Clock.now());
	}

	private static void generateRandomData(Context context, String loginAccountId) {
		// A last import at instant 0 generates random data with the true flag; a last import
		// before 4:00 today, by Clock.now(), uses the false flag; a later import generates
		// nothing.
		if (Configuration.getLastImport(loginAccountId).isEqual(0L)) {
			RandomTestData randomTestData = new RandomTestData(loginAccountId,true);
			randomTestData.generate(context);
		} else if (Configuration.getLastImport(loginAccountId).isBefore(Clock.now().withTime(4,0,0,0).getMillis())){
			RandomTestData randomTestData = new RandomTestData(loginAccountId,false);
			randomTestData.generate(context);
		}
		// Stamped on every call, whichever branch ran.
		Configuration.setLastImport(loginAccountId);
	}

	private void run(Context applicationContext) {

		// Only the SQL import is gated; random data and the Grownup object were already written by
		// importData.
		if (!PropertyUtil.propertyUtil().isFeatureEnabled("feature.importer.enabled")) {
			Log.d(DATA_IMPORTER_TAG, "Feature is disabled");
			return;
		}

		InputStream is = applicationContext.getResources().openRawResource(R.raw.hht5_data);
		List<String> sqlLines = readFile(is);
		injectData(applicationContext, sqlLines);
	}

	private void injectData(Context applicationContext, List<String> sqlLines) {
		RuntimeDatabaseHelper databaseHelper = RuntimeDatabaseHelper.runtimeDatabaseHelper();
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// Any RuntimeException from a statement skips setTransactionSuccessful, so endTransaction
		// rolls back every statement; the error is logged and not rethrown.
		db.beginTransaction();
		try {
			for (String sql : sqlLines) {
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		} catch (RuntimeException e) {
			e.printStackTrace();
			Log.d(DATA_IMPORTER_TAG, "Injecting Error", e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Each surviving line is executed as its own statement, so a statement split over several
	 * lines is not joined. On an IOException the lines read so far are returned.
	 */
	private List<String> readFile(InputStream inputStream) {
		List<String> sqlLines = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			while ((line = reader.readLine()) != null) {
				line = trimLine(line);
				if (line != null) {
					line = convertDateColumnInSql(line);
					sqlLines.add(line);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sqlLines;
	}

	/**
	 * Every parenthesised digit run anywhere in the line is replaced. For example, "VALUES ('a',
	 * (30))" becomes "VALUES ('a', 1700000000000)" when that is 30 minutes ago. The matcher scans
	 * the original line, and String.replace rewrites every copy of a token at once, so a repeated
	 * token finds nothing left on later matches.
	 */
	String convertDateColumnInSql(String line) {
		String result = line;
		Matcher matcher = DATE_TIME_PATTERN.matcher(result);

		while (matcher.find()) {
			String minutes = matcher.group(1);
			String withBracket = matcher.group();
			result = result.replace(withBracket, dateString(minutes));
		}
		return result;
	}

	private String dateString(String minutes) {
		Calendar calendar = Calendar.getInstance();
		// A digit run beyond int range makes parseInt throw NumberFormatException. For example,
		// "60" yields the time one hour before now.
		calendar.add(Calendar.MINUTE, -Integer.parseInt(minutes));
		return String.valueOf(calendar.getTime().getTime());
	}

	/**
	 * Returns null for blank lines and lines starting with "--" so readFile skips them; otherwise
	 * returns the trimmed line.
	 */
	private String trimLine(String line) {
		String result;
		result = line.trim();
		if (result.startsWith("--")) {
			result = null;
		} else if (result.length() == 0) {
			result = null;
		}
		return result;
	}

}
