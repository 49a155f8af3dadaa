/*
 * Response body for a credential request: it extends BaseResponse with a data field holding an
 * AliOssToken, a plain holder of access key id, access key secret, security token and expiration.
 * No field is validated or derived, and any field may stay null when the source lacks it.
 */
package com.lanrerix.common.v1.upload.alibabaoss.model;

import com.lanrerix.common.v1.model.entity.BaseResponse;

public class AliOssTokenBean extends BaseResponse {

    private AliOssToken data;

    public AliOssToken getData() {
        return data;
    }

    public void setData(AliOssToken data) {
        this.data = data;
    }

    public static class AliOssToken {

        private String accessKeyId;

        private String accessKeySecret;

        /**
         * Kept as the raw string received; nothing in this class parses or compares it, so callers
         * must interpret the expiry themselves.
         */
        private String expiration;

        private String securityToken;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getExpiration() {
            return expiration;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public void setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
        }

        public void setExpiration(String expiration) {
            this.expiration = expiration;
        }

        public void setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
        }
    }

}
