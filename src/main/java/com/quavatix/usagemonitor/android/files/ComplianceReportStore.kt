/*
 * Keeps one compliance report as JSON in the complianceReport private directory. It saves through
 * toString and loads the text back into a JSONObject.
 */
package com.quavatix.usagemonitor.android.files

import org.json.JSONObject

internal object ComplianceReportStore: InternalFileStore() {

    private val DIRECTORY = "complianceReport"
    private val FILENAME = "report_v1.json"

    fun loadReport(): JSONObject {
        val bytes: ByteArray? = readBytes(DIRECTORY, FILENAME)
        if (bytes != null) {
            if(bytes.isNotEmpty()) {
                // A missing or empty file gives an empty JSONObject. Malformed content makes this
                // constructor throw JSONException.
                return JSONObject(String(bytes))
            }
        }
        return JSONObject()
    }

    fun saveReport(jsonObject: JSONObject) {
        val data: String = jsonObject.toString() // convert to .JSON string
        writeFile(DIRECTORY, FILENAME, data.toByteArray())
    }
}
