/*
 * Wraps the Retrofit interface Server in static calls. Each call builds a fresh adapter from the
 * current system property, so a server address set just before a request takes effect. The request
 * is asynchronous, and the parsed body or the error goes to the callback. The nested classes are
 * the shapes Gson fills from the answers, matching fields to JSON keys by name.
 */
package com.galnetec.tingting.httpclient;

import com.galnetec.tingting.entity.TopicInfo;

import java.nio.charset.StandardCharsets;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.mime.TypedByteArray;

/**
 * The app's requests to its server, made through a Retrofit RestAdapter with Gson; each callback
 * runs on the main thread. The server's address is the system property "tingting.server", by
 * default this machine.
 */
public class HttpClientInterface {

	public static final String SERVER_PROPERTY = "tingting.server";

	private static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

	interface Server {
		@GET("/topic")
		void topic(Callback<TopicInfo> callback);

		@POST("/suggest")
		void suggest(@Body TypedByteArray json, Callback<SuggestRespons> callback);

		@GET("/schoolinfo")
		void schoolinfo(Callback<Schoolinfo> callback);

		@FormUrlEncoded
		@POST("/login")
		void login(@Field("user") String user, @Field("password") String password,
				Callback<LoginResult> callback);
	}

	/**
	 * The property is read on every call, not once, so the endpoint can change between requests;
	 * the cost is a new adapter and proxy per request.
	 */
	private static Server server() {
		return new RestAdapter.Builder()
				.setEndpoint(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER))
				.build().create(Server.class);
	}

	public static void GetTopicInfo(Callback<TopicInfo> callback) {
		server().topic(callback);
	}

	/**
	 * Sends the JSON text as the request body as it is.
	 */
	public static void Suggest(String json, Callback<SuggestRespons> callback) {
		// Retrofit sends a TypedByteArray body as it is, whereas a plain String would go through
		// the converter and arrive quoted and escaped. json must not be null, since getBytes is
		// called on it.
		server().suggest(new TypedByteArray("application/json; charset=UTF-8",
				json.getBytes(StandardCharsets.UTF_8)), callback);
	}

	public static void GetSchoolInfo(Callback<Schoolinfo> callback) {
		server().schoolinfo(callback);
	}

	public static void Userlogin(String user, String password, Callback<LoginResult> callback) {
		server().login(user, password, callback);
	}

	/**
	 * Gson matches these fields to the answer's keys by their exact names, and a key the answer
	 * lacks leaves its list null.
	 */
	public static class Schoolinfo {
		public List<historiesinfo> histories;
		public List<leadersinfo> leaders;
		public List<instituesinfo> institues;
		public List<majorsinfo> majors;
	}

	public static class historiesinfo {
		public String year;
		public String event;

		@Override
		public String toString() {
			return year + " " + event;
		}
	}

	public static class leadersinfo {
		public String name;
		public String post;

		@Override
		public String toString() {
			return name + " " + post;
		}
	}

	public static class instituesinfo {
		public String name;
		public String intro;

		@Override
		public String toString() {
			return name + " " + intro;
		}
	}

	public static class majorsinfo {
		public String name;
		public String institue;

		@Override
		public String toString() {
			return name + " " + institue;
		}
	}

	public static class LoginResult {
		public boolean success;
		public String message;

		@Override
		public String toString() {
			return success + " " + message;
		}
	}

	/**
	 * state is private with no setter, yet it is filled, because Gson sets fields by reflection
	 * whatever their access.
	 */
	public static class SuggestRespons {
		private String state;

		public String getState() {
			return state;
		}
	}
}
