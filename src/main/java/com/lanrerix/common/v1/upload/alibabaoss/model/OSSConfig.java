/*
 * Holds credentials fixed at construction. VODUploadClientImpl builds one from each token it
 * receives, and OSSUploaderImpl reads the key id, secret and security token for its STS credential
 * provider. expiration is stored but has no getter, so only this class sees it.
 */
package com.lanrerix.common.v1.upload.alibabaoss.model;

/** The STS credentials an upload runs with, and when they expire. */
public class OSSConfig {
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String securityToken;
    private final String expiration;

    public OSSConfig(String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
