/*
 * Builds a ConditionalBinding from JSON by reading optional flags and a bind property, then
 * turning "conditional_Values" into filters made by FilterFactory. That key may hold either one
 * condition object or an array of them. Exceptions are caught at several levels, so parse always
 * returns an instance, keeping whatever was read before a failure.
 */
package app.conditional

import app.filter.FilterFactory
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ConditionalBinding constructor(val changeValue: Boolean?, val bindProperty: String?, val isBindOnlyFirst: Boolean, val isAppendAbTest: Boolean, conditionalValues: ArrayList<Any>?) {
    /**
     * Holds one FilterFactory result per filter name. It is null when "conditional_Values" is
     * missing or is neither an array nor an object.
     */
    val conditionalValues: ArrayList<Any>?

    companion object Parser {

        fun parse(json: JSONObject): ConditionalBinding {
            var changeValue: Boolean? = null
            var bindProperty: String? = null
            var bindOnlyFirst = false
            var appendAbTest = false
            var conditionalExpressions: ArrayList<Any>? = null

            try {
                // isNull is true for a missing key as well as a JSON null, so both give null here
                // rather than false.
                changeValue = if (!json.isNull("change_value")) json.optBoolean("change_value", false) else null
                bindProperty = if (!json.isNull("bind_property")) json.optString("bind_property") else null
                // Keys are matched case-sensitively, so "bind_OnlyFirst" must appear in the JSON
                // with exactly this casing.
                bindOnlyFirst = if (!json.isNull("bind_OnlyFirst")) json.optBoolean("bind_OnlyFirst") else false
                appendAbTest = if (!json.isNull("append_AbTest")) json.optBoolean("append_AbTest") else false
                val childObject = json.opt("conditional_Values")
                if (childObject is JSONArray) {
                    conditionalExpressions = ArrayList(2)
                    // An exception from one entry ends the loop, but filters already added from
                    // earlier entries stay in the list.
                    try {
                        val length = childObject.length()
                        for (i in 0 until length) {
                            // Array elements that are not objects are skipped silently.
                            val entry = childObject.optJSONObject(i) ?: continue
                            parseCondition(entry, conditionalExpressions)
                        }
                    } catch (ignored: Exception) {
                    }
                } else if (childObject is JSONObject) {
                    conditionalExpressions = ArrayList(1)
                    try {
                        parseCondition(childObject, conditionalExpressions)
                    } catch (ignored: Exception) {
                    }
                }
            } catch (ignored: Exception) {
            }

            return ConditionalBinding(changeValue, bindProperty, bindOnlyFirst, appendAbTest, conditionalExpressions)

        }

        @Throws(JSONException::class)
        private fun parseCondition(json: JSONObject, conditionalValues: ArrayList<Any>) {
            // An entry lacking either "value" or "filters" adds nothing.
            val conditionValue = json.opt("value") ?: return
            val conditionFilter = json.opt("filters") ?: return

            // could be an array of filters, or a single filter
            if (conditionFilter is JSONArray) {
                val length = conditionFilter.length()
                // Each filter name gets its own entry sharing the same value, so filters ["a","b"]
                // with value 5 add two filters, each given "5".
                for (i in 0 until length) {
                    val filter = conditionFilter.getString(i) ?: continue
                    // The value is passed as its string form, so the number 3 arrives as "3".
                    val c = FilterFactory.createFilter(filter, conditionValue.toString())
                    conditionalValues.add(c)
                }
            } else if (conditionFilter is String) {
                val c = FilterFactory.createFilter(conditionFilter, conditionValue.toString())
                conditionalValues.add(c)
            }
        }
    }

    init {
        this.conditionalValues = conditionalValues
    }

}
