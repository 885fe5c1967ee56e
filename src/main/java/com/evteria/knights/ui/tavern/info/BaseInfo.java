/*
 * Empty common supertype that the tavern info models here extend.
 */
package com.evteria.knights.ui.tavern.info;

public class BaseInfo {
}
