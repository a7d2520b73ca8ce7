// Stands in for the data model of the app's REST server (which cannot be had): the seed data and the in-memory records.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** Plain records; ApiServer keeps them in memory and guards them with its own lock. */
final class Model {
    private Model() {
    }

    /** The read-only data file, seed.json. */
    static final class Seed {
        JsonObject config;
        String version;
        Map<String, Tip> tips;
        Tip welcome;
        List<Region> regions;
        List<Title> label_titles;
        List<Help> help;
    }

    static final class Tip {
        String title, content;
    }

    static final class Help {
        int id;
        String title, content;
    }

    /** A province (with cities) or a city (with coordinates). */
    static final class Region {
        int id;
        String name;
        double lat, lon;
        List<Region> cities;
    }

    static final class Title {
        int id;
        String name;
        List<Label> labels;
    }

    /** A label under title pid; owner 0 for the seed labels, else the uid of whoever made it. */
    static final class Label {
        int id, pid, owner;
        String name;
    }

    static final class User {
        int uid, gender, cityId, provinceId;
        String mobile, token, code, nickname, avatar, cityName, question, answer;
        long birthday, feedSeen;
        Double lat, lon;
        /** Selected label ids by title id. */
        final Map<Integer, Set<Integer>> labels = new TreeMap<>();
        final Set<Integer> friends = new LinkedHashSet<>(), black = new LinkedHashSet<>();
    }

    /** One side of a match: its own question and answer, and what it gave to the other side's question. */
    static final class Side {
        User user;
        String question, answer, given;
        boolean right, gaveUp;
        long viewed;
    }

    static final class Match {
        int id;
        long created;
        final Side a = new Side(), b = new Side();
        boolean settled;
        Notice notice;
        final Set<Integer> hidden = new HashSet<>();

        Side side(User u) {
            return a.user == u ? a : b.user == u ? b : null;
        }

        Side other(Side s) {
            return s == a ? b : a;
        }
    }

    static final class Photo {
        int id;
        User user;
        String content;
        List<String> urls = new ArrayList<>();
        long time;
        final Set<Integer> likes = new HashSet<>();
    }

    /** A comment (parent 0) or a reply (parent = the comment it hangs under, target = who is answered). */
    static final class Comment {
        int id, photoId, parent;
        User user, target;
        String content;
        long time;
    }

    static final class Notice {
        int id, state, matchId;
        User to, from;
        String type, title, content;
        boolean read;
        long time;
    }

    static final class Feedback {
        int id;
        User user;
        String content, reply;
        long time;
    }
}
