package com.caltania.dh.common.managers;

/** Made by NetworkClient beside the header encryption, which NetworkClient does itself. */
final class EncryptionHelper {
}
