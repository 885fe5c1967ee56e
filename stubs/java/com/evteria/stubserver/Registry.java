// Part of the stand-in server (see StubServer): every handler, one registration line each.
//
// MiLink command (the request proto is parsed for you; return the answer proto, built from the
// store; its retCode becomes the packet's busiCode):
//     cmd("knights.viewpoint.getViewpointList", ViewpointProto.GetViewpointListReq.parser(), ViewpointHandlers::list);
//     static Message list(ViewpointProto.GetViewpointListReq req, Store store) { ... }
// HTTP content API (exact path; a path ending in "/" matches every path under it; host is ignored,
// call.host has it):
//     http("/contentapi/knights/page/homepage/v4", HomeHttp::homepage);
//     static Object homepage(HttpCall call, Store store)  // JSONObject, JSONArray, String, byte[],
//                                                           // File, HttpCall.Reply; null = 404
// Put a part's handlers in its own class in com.evteria.stubserver.handlers and its lines in its
// own block below (the wildcard imports cover protos and handlers).
// Server pushes: StubServer.push("knights.msg.likemsg", msg).
package com.evteria.stubserver;

import com.evteria.knights.proto.*;
import com.evteria.stubserver.handlers.*;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Registry {
    private static final Map<String, Command<?>> commands = new ConcurrentHashMap<>();
    private static final Map<String, Route> routes = new ConcurrentHashMap<>();

    private Registry() {
    }

    static void init() {
        // core: account and user
        cmd("knights.account.missologin", AccountProto.MiSsoLoginReq.parser(), AccountHandlers::miSsoLogin);
        cmd("knights.account.login", AccountProto.LoginReq.parser(), AccountHandlers::login);
        cmd("knights.user.getuserinfo", UserProto.GetUserInfoReq.parser(), UserHandlers::getUserInfo);

        // files: apks and images from stubs/data, uploads kept by the store
        http("/apk/", FileHttp::dataFile);
        http("/img/", FileHttp::dataFile);
        http("/thumbnail/", FileHttp::thumbnail);
        http("/files/", FileHttp::upload);

        // content API: one game
        http("/contentapi/game", ContentHttp::game);
    }

    public interface CommandHandler<Q extends Message> {
        Message handle(Q request, Store store) throws Exception;
    }

    public interface HttpHandler {
        Object handle(HttpCall call, Store store) throws Exception;
    }

    public static <Q extends Message> void cmd(String command, Parser<Q> parser, CommandHandler<Q> handler) {
        commands.put(command, new Command<>(parser, handler));
    }

    public static void http(String path, HttpHandler handler) {
        routes.put(path, new Route(path, handler));
    }

    static Command<?> command(String command) {
        return command == null ? null : commands.get(command);
    }

    /** The exact path's route, else the longest prefix route ("/x/") it falls under. */
    static Route route(String path) {
        Route r = routes.get(path);
        if (r != null) {
            return r;
        }
        for (Route p : routes.values()) {
            if (p.path.endsWith("/") && path.startsWith(p.path) && (r == null || p.path.length() > r.path.length())) {
                r = p;
            }
        }
        return r;
    }

    static final class Command<Q extends Message> {
        final Parser<Q> parser;
        final CommandHandler<Q> handler;

        Command(Parser<Q> parser, CommandHandler<Q> handler) {
            this.parser = parser;
            this.handler = handler;
        }

        Message handle(byte[] data) throws Exception {
            return handler.handle(parser.parseFrom(data), Store.get());
        }
    }

    static final class Route {
        final String path;
        final HttpHandler handler;

        Route(String path, HttpHandler handler) {
            this.path = path;
            this.handler = handler;
        }
    }
}
