package com.fenrorex.hutool.crypto.asymmetric;

/**
 * 密钥类型：私钥或者公钥
 */
public enum KeyType {
	/** 私钥 */
	PrivateKey,
	/** 公钥 */
	PublicKey;
}
