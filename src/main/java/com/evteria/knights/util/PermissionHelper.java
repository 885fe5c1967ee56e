package com.evteria.knights.util;

public class PermissionHelper {
}
