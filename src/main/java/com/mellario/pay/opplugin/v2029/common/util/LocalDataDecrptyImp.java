package com.mellario.pay.opplugin.v2029.common.util;

/**
 * The decryptor of the plug-in's local data, kept by DecryptorHolder.
 */
public class LocalDataDecrptyImp {
}
