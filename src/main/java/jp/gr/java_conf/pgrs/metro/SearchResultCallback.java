/*
 * Receives the parsed exit list from MetroApiConnector on the UI thread, only when it is non-null.
 */
package jp.gr.java_conf.pgrs.metro;

import java.util.ArrayList;

public interface SearchResultCallback {
	void setPointInformation(ArrayList<PointInformation> pointInfoArray);
}
