/*
 * Reads the point table from a stream passed by the caller or, when none is given, from the
 * kfmt.dat asset. The table is kept in points, keyed by each line's id. Each usable line becomes a
 * record holding the id and the full line text. An IOException during reading discards any partial
 * table by setting points to null.
 */
package com.evtelin.sdk.data.report.core;

import android.content.Context;
import android.text.TextUtils;

import com.talmetec.sdk.report.core.model.ReportRecord;
import com.talmetec.sdk.report.client.util.ArrayMap;
import com.talmetec.sdk.report.client.util.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class PointTableLoader {

    ArrayMap<String, ReportRecord> points;

    public PointTableLoader(Context context, InputStream outStream) {

        BufferedReader bufferedReader = null;
        InputStream inputStream = null;
        try {
            if (outStream != null) {
                inputStream = outStream;
                Logger2.logDebug("加载传入的dat文件流");
            } else {
                inputStream = context.getAssets().open("kfmt.dat");
                Logger2.logDebug("加载getAssets文件流");
            }
            // Decodes with the platform default charset; the reader and the source stream,
            // including one passed in, are both closed in the finally block, so a caller cannot
            // reuse its stream.
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            parseTable(bufferedReader);
        } catch (IOException e) {
            points = null;
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Logger2.logError(e);
            }

        }

    }

    private void parseTable(BufferedReader bufferedReader) throws IOException {
        points = new ArrayMap<>();
        String line;
        while ((line = bufferedReader.readLine()) != null)
            if (!TextUtils.isEmpty(line) && line.contains(":")) {
                // The key is the text before the first colon: a line a:b:c yields id a, and the
                // whole line is kept as filePath.
                String id = line.substring(0, line.indexOf(":"));
                ReportRecord ellipecord = new ReportRecord();
                ellipecord.content = id;
                ellipecord.filePath = line;
                points.put(id, ellipecord);
            } else {
                // Empty lines and lines without a colon are logged and skipped, not stored.
                Logger2.logWarn("kfmt.dat 文件可能被篡改，请检查");
            }
    }
}
