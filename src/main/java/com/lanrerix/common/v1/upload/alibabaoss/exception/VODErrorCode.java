/*
 * Groups string error codes as public constants; each value is its constant name in camel case,
 * for example MISSING_ARGUMENT holds MissingArgument, so compare codes with String.equals.
 */
package com.lanrerix.common.v1.upload.alibabaoss.exception;

public class VODErrorCode {
    public static final String INVALID_ARGUMENT = "InvalidArgument";
    public static final String MISSING_ARGUMENT = "MissingArgument";
    public static final String FILE_NOT_EXIST = "FileNotExist";
    public static final String UPLOAD_NOT_START = "UploadNotStart";
    public static final String UPLOAD_NOT_EXPIRE = "UploadNotExpire";
    public static final String FILE_ALREADY_CANCEL = "FileAlreadyCancel";
    public static final String FILE_ALREADY_EXIST = "FileAlreadyExist";
}
