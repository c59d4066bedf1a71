package http

/** Retrofit's request annotations under the names the app's API interfaces use. */
typealias HttpGet = retrofit2.http.GET

typealias PathParam = retrofit2.http.Path
