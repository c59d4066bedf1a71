/*
 * Gives Gson the runtime type for parsing a JSON object into a map of nullable strings.
 */
package br.com.mibevel.base.search.presentation.result

import com.google.gson.reflect.TypeToken

class MapTypeToken : TypeToken<Map<String?,String?>?>()
