/*
 * Moshi adapters that turn a JSON null into a fixed default, so a non-null Kotlin String or
 * primitive field can still be filled. Each nested object holds one @FromJson method, and Moshi
 * picks the method by its return type once the object is added to a Moshi builder. Every method
 * first peeks at the next token. On null it consumes the token and returns the default; otherwise
 * it reads the value normally.
 */
package com.lanrerix.common.network.auxiliary

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader

/**
 * @description The null safety processing class for Json
 */
object NullSafeJsonAdapter {
    @Suppress("unused")
    object String {
        @FromJson
        fun fromJson(reader: JsonReader): kotlin.String {
            return if (reader.peek() == JsonReader.Token.NULL) {
                // The null must be consumed; returning without it would leave the reader on the
                // same token for the next field.
                reader.skipValue()
                ""
            } else {
                reader.nextString()
            }
        }
    }
    @Suppress("unused")
    object Int {
        @FromJson
        fun fromJson(reader: JsonReader): kotlin.Int {
            // A JSON null becomes -1, so a real -1 in the data reads the same as a missing value.
            return if (reader.peek() == JsonReader.Token.NULL) {
                reader.skipValue()
                -1
            } else {
                reader.nextInt()
            }
        }
    }
    @Suppress("unused")
    object Long {
        @FromJson
        fun fromJson(reader: JsonReader): kotlin.Long {
            return if (reader.peek() == JsonReader.Token.NULL) {
                reader.skipValue()
                -1L
            } else {
                reader.nextLong()
            }
        }
    }
    @Suppress("unused")
    object Double {
        @FromJson
        fun fromJson(reader: JsonReader): kotlin.Double {
            return if (reader.peek() == JsonReader.Token.NULL) {
                reader.skipValue()
                0.0
            } else {
                reader.nextDouble()
            }
        }
    }
    @Suppress("unused")
    object Boolean {
        @FromJson
        fun fromJson(reader: JsonReader): kotlin.Boolean {
            return if (reader.peek() == JsonReader.Token.NULL) {
                reader.skipValue()
                false
            } else {
                reader.nextBoolean()
            }
        }
    }
}
