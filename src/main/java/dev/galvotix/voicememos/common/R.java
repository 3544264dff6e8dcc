package dev.galvotix.voicememos.common;

public final class R {
    private R() {
    }
}
