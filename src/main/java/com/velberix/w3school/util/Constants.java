/*
 * Holds fixed file URLs, one per tutorial topic, each pointing to a default.html start page inside
 * a w3school folder under the app's own files directory on the device.
 */
package com.velberix.w3school.util;

/**
 * Fields declared in an interface are implicitly public, static and final, so each URL is a
 * compile-time constant.
 */
public interface Constants {
    String URL_HTML = "file:////data/user/0/com.velberix.w3school/files/w3school/default.html";
    String URL_CSS = "file:////data/user/0/com.velberix.w3school/files/w3school/css/default.html";
    String URL_JAVASCRIPT = "file:////data/user/0/com.velberix.w3school/files/w3school/js/default.html";
    /**
     * This holds the same path as URL_SQL, so both open the same sql page.
     */
    String URL_MYSQL = "file:////data/user/0/com.velberix.w3school/files/w3school/sql/default.html";
    String URL_ANGULAR = "file:////data/user/0/com.velberix.w3school/files/w3school/angular/default.html";
    String URL_ASP = "file:////data/user/0/com.velberix.w3school/files/w3school/aspnet/default.html";
    String URL_SQL = "file:////data/user/0/com.velberix.w3school/files/w3school/sql/default.html";
    String URL_XML = "file:////data/user/0/com.velberix.w3school/files/w3school/xml/default.html";
    String URL_PHP = "file:////data/user/0/com.velberix.w3school/files/w3school/php/default.html";
    String URL_BOOTSTRAP = "file:////data/user/0/com.velberix.w3school/files/w3school/bootstrap/default.html";
}
