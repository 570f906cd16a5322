/*
 * Abstract signer that produces a signature string for given text and algorithm.
 */
package com.transsion.mi.infra.tango.sercurity;

public abstract class Signer {

  abstract String sign(SignAlgorithm algorithm, String stringToSign);

}
