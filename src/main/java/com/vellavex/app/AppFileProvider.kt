/*
 * Subclasses FileProvider with no overrides, so all file sharing behaviour comes from FileProvider
 * itself.
 */
package com.vellavex.app

import androidx.core.content.FileProvider

class AppFileProvider : FileProvider()
