/*
 * A serializable name/value pair for one form parameter, with equality, hashing and ordering based
 * on both fields. compareTo orders by name and then by value, so ("a","2") sorts before ("b","1")
 * and ("a","1") before ("a","2").
 */
package com.t4f.aics.http;

import java.io.Serializable;

public class HttpPostParam implements Serializable, Comparable {
        private static final long serialVersionUID = -8708108746980739212L;

        private String name;
        private String value;

        public HttpPostParam(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so equal pairs hash the same; a null name or
            // value throws NullPointerException here and in equals.
            return 31 * name.hashCode() + value.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (null == obj) return false;
            if (this == obj) return true;
            if (obj instanceof HttpPostParam) {
                HttpPostParam another = (HttpPostParam) obj;
                return name.equals(another.name) &&
                        value.equals(another.value);
            }
            return false;
        }

        @Override
        public String toString() {
            return "HttpPostParam{" +
                    "name='" + name + '\'' +
                    ", value='" + value + '}';
        }

        @Override
        public int compareTo(Object another) {
            // The raw Comparable accepts any Object, but an argument that is not an HttpPostParam
            // throws ClassCastException.
            HttpPostParam param = (HttpPostParam) another;
            int ret = name.compareTo(param.name);
            if (ret == 0) {
                ret = value.compareTo(param.value);
            }
            return ret;
        }
    }
