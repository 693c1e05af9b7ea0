/*
 * An HTTP answer outside 2xx from a data call, with its status code.
 */
package com.drabenex.player.data

import java.io.IOException

class HttpError(val code: Int) : IOException("HTTP $code")
