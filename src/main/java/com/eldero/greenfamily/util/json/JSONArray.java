package com.eldero.greenfamily.util.json;

/**
 * 仅作为 CountActivity / SpellGroupCountActivity 中 onFailure 重载的参数类型（不是 org.json.JSONArray）。
 */
public class JSONArray {
}
