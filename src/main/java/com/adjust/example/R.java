package com.adjust.example;

public final class R {
    private R() {}
}
