package com.telritec.ott.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the EPG (programme guide / wiki) server and the home head configuration
 * (head.json). It is mounted on the portal stand-in, so the EPG address that the app derives from
 * the portal's asgAddr (http://host:port/Epg) reaches it. POST /Epg takes the JSON body of
 * com.telritec.epg.data.common.Post and answers the action from epg.json beside this file; every
 * reply carries "error". GET /config/head.json serves head.json, and /epg/img/* one poster image. "$HOST" in both data files is
 * replaced by http://host:port of the request.
 */
public class EpgServer {

	private final JsonObject data;
	private final String head;
	private final byte[] image;

	public EpgServer() {
		data = JsonParser.parseString(new String(read("epg.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		head = new String(read("head.json"), StandardCharsets.UTF_8);
		image = read("epg-poster.png");
	}

	/** Adds the EPG contexts to the portal stand-in's server. */
	public void register(HttpServer server) {
		server.createContext("/Epg", this::handleEpg);
		server.createContext("/config/head.json", ex -> send(ex, "application/json; charset=utf-8", head.replace("$HOST", host(ex)).getBytes(StandardCharsets.UTF_8)));
		server.createContext("/epg/img/", ex -> send(ex, "image/png", image));
	}

	private void handleEpg(HttpExchange ex) throws IOException {
		JsonObject reply;
		try {
			JsonObject post = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			JsonObject param = post.has("param") ? post.getAsJsonObject("param") : new JsonObject();
			reply = answer(post.has("action") ? post.get("action").getAsString() : "", param);
		} catch (RuntimeException e) {
			reply = error(400, "bad request");
		}
		send(ex, "application/json; charset=utf-8", reply.toString().replace("$HOST", host(ex)).getBytes(StandardCharsets.UTF_8));
	}

	JsonObject answer(String action, JsonObject p) {
		switch (action) {
		case "GetWikiInfo":
			return wikiInfo(str(p, "wikiId"));
		case "GetLookBackProgramsByWikiIdAndChannelCode": {
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject program : list("programs")) {
				if (str(program, "wikiId").equals(str(p, "wikiId")) && str(program, "channelCode").equals(str(p, "channelCode"))) {
					found.add(program);
				}
			}
			// newest first: the player's Next goes to the index before
			found.sort((a, b) -> str(b, "startTime").compareTo(str(a, "startTime")));
			JsonObject r = ok();
			JsonArray programs = new JsonArray();
			for (JsonObject program : page(found, p)) {
				programs.add(program);
			}
			r.addProperty("total", found.size());
			r.addProperty("num", programs.size());
			r.add("programs", programs);
			return r;
		}
		case "GetActorById":
			for (JsonObject actor : list("actors")) {
				if (str(actor, "id").equals(str(p, "id"))) {
					JsonObject r = ok();
					r.add("actorInfo", actor);
					return r;
				}
			}
			return error(404, "no such actor");
		case "GetBackWikiListByActorAndTag": {
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject wiki : list("wikis")) {
				if (hasPerson(wiki, "starring", str(p, "actorName")) || hasPerson(wiki, "director", str(p, "actorName"))
						|| hasPerson(wiki, "writer", str(p, "actorName"))) {
					found.add(wiki);
				}
			}
			return wikis(found, p);
		}
		case "GetWikiInfoByStarringOrDirectorOrTagOrWriter": {
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject wiki : list("wikis")) {
				boolean match = str(p, "tag").isEmpty() || hasTag(wiki, str(p, "tag"));
				for (String role : new String[] { "starring", "director", "writer" }) {
					if (p.has(role)) {
						match &= hasPerson(wiki, role, str(p, role));
					}
				}
				if (match) {
					found.add(wiki);
				}
			}
			return wikis(found, p);
		}
		case "GetWikiInfoByTagOrChildTag": {
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject wiki : list("wikis")) {
				if (hasTag(wiki, str(p, "tag")) && (str(p, "child_tag").isEmpty() || hasTag(wiki, str(p, "child_tag")))) {
					found.add(wiki);
				}
			}
			return wikis(found, p);
		}
		case "GetRecommendWikiList": {
			List<JsonObject> found = new ArrayList<>();
			int limit = p.has("limit") ? p.get("limit").getAsInt() : Integer.MAX_VALUE;
			for (JsonElement id : data.getAsJsonArray("recommend")) {
				JsonObject wiki = wiki(id.getAsString());
				if (wiki != null && found.size() < limit) {
					found.add(wiki);
				}
			}
			return wikis(found, new JsonObject());
		}
		case "SearchWikiByName": {
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject wiki : list("wikis")) {
				if (!str(p, "wikiName").isEmpty() && str(wiki, "title").contains(str(p, "wikiName"))) {
					found.add(wiki);
				}
			}
			return wikis(found, new JsonObject());
		}
		case "GetWikiInfoByVaguePinyinName": {
			List<JsonObject> found = new ArrayList<>();
			String query = str(p, "wikiPinyinName").toLowerCase(Locale.ROOT);
			for (JsonObject wiki : list("wikis")) {
				if (!query.isEmpty() && str(wiki, "pinyin").contains(query)) {
					found.add(wiki);
				}
			}
			return wikis(found, new JsonObject());
		}
		default:
			return error(404, "unknown action " + action);
		}
	}

	/** The wiki, the actors it names and the channels that hold its look-back programmes. */
	private JsonObject wikiInfo(String wikiId) {
		JsonObject wiki = wiki(wikiId);
		if (wiki == null) {
			return error(404, "no such wiki");
		}
		JsonArray actors = new JsonArray();
		for (JsonObject actor : list("actors")) {
			if (hasPerson(wiki, "starring", str(actor, "name")) || hasPerson(wiki, "director", str(actor, "name"))) {
				actors.add(actor);
			}
		}
		Map<String, JsonObject> channels = new LinkedHashMap<>();
		for (JsonObject program : list("programs")) {
			if (str(program, "wikiId").equals(wikiId) && !channels.containsKey(str(program, "channelCode"))) {
				JsonObject channel = new JsonObject();
				for (String key : new String[] { "channelId", "channelCode", "channelName", "channelLogo" }) {
					if (program.has(key)) {
						channel.add(key, program.get(key));
					}
				}
				channels.put(str(program, "channelCode"), channel);
			}
		}
		JsonArray backChannelList = new JsonArray();
		channels.values().forEach(backChannelList::add);
		JsonObject r = ok();
		r.add("wiki", wiki);
		r.add("actorInfo", actors);
		r.add("backChannelList", backChannelList);
		r.add("recommends", new JsonArray());
		return r;
	}

	/** A page of wikis, each wrapped as {"wiki":{...}}, with the total before paging. */
	private JsonObject wikis(List<JsonObject> found, JsonObject p) {
		JsonArray wikis = new JsonArray();
		for (JsonObject wiki : page(found, p)) {
			JsonObject entry = new JsonObject();
			entry.add("wiki", wiki);
			wikis.add(entry);
		}
		JsonObject r = ok();
		r.addProperty("total", found.size());
		r.addProperty("num", wikis.size());
		r.add("wikis", wikis);
		return r;
	}

	/** page is 1-based; no page or pagesize gives everything. */
	private static List<JsonObject> page(List<JsonObject> all, JsonObject p) {
		if (!p.has("page") || !p.has("pagesize")) {
			return all;
		}
		int size = p.get("pagesize").getAsInt();
		int from = Math.max(0, (p.get("page").getAsInt() - 1) * size);
		return from >= all.size() ? new ArrayList<JsonObject>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private JsonObject wiki(String id) {
		for (JsonObject wiki : list("wikis")) {
			if (str(wiki, "id").equals(id)) {
				return wiki;
			}
		}
		return null;
	}

	private List<JsonObject> list(String key) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray(key)) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	private static boolean hasTag(JsonObject wiki, String tag) {
		return wiki.has("tags") && wiki.getAsJsonArray("tags").contains(new Gson().toJsonTree(tag));
	}

	/** info.role is one name or an array of names. */
	private static boolean hasPerson(JsonObject wiki, String role, String name) {
		JsonObject info = wiki.getAsJsonObject("info");
		if (name.isEmpty() || info == null || !info.has(role)) {
			return false;
		}
		JsonElement names = info.get(role);
		return names.isJsonArray() ? names.getAsJsonArray().contains(new Gson().toJsonTree(name)) : names.getAsString().equals(name);
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static JsonObject ok() {
		return error(0, "");
	}

	private static JsonObject error(int code, String info) {
		JsonObject error = new JsonObject();
		error.addProperty("code", code);
		error.addProperty("info", info);
		JsonObject r = new JsonObject();
		r.add("error", error);
		if (code != 0) {
			r.add("wikis", new JsonArray());
			r.add("programs", new JsonArray());
			r.addProperty("total", 0);
		}
		return r;
	}

	private static String host(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
	}

	private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static byte[] read(String name) {
		try (InputStream in = EpgServer.class.getResourceAsStream(name)) {
			return in.readAllBytes();
		} catch (IOException e) {
			throw new IllegalStateException(name, e);
		}
	}
}
