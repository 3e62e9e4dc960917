/*
 * Enumerates the asymmetric key algorithms RSA, DSA and EC, each carrying its algorithm name
 * string.
 */
package com.fenrorex.hutool.crypto.asymmetric;

/**
 * 密钥算法
 */
public enum KeyAlgorithm {
	/**
	 * RSA算法
	 */
	RSA("RSA"),
	/**
	 * DSA算法
	 */
	DSA("DSA"),
	/**
	 * 椭圆曲线加密算法ECDSA算法
	 */
	EC("EC");

	private String value;
	KeyAlgorithm(String value){
		this.value = value;
	}
	public String getValue() {
		return value;
	}
}
