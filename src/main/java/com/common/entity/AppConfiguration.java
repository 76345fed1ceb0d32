package com.common.entity;

/**
 * Process-wide configuration, built once by BaseApp.buildAppConfiguration().
 */
public class AppConfiguration {
}
