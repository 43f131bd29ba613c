package com.tornelia.icedroidplus.core;

public final class R {
}
