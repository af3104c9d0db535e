package orderserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the order server, not to be had here: an HTTP server on 127.0.0.1 that answers the
 * app's orders from product_id (com.app.activate.user.MONTHS.YUAN) and serves the pay_info pages.
 * Nothing is charged. Start: java stubs/server/orderserver/OrderServer.java [port]
 */
public class OrderServer {
    private static final Pattern ORDER = Pattern.compile(
            "product_id=(com\\.app\\.activate\\.user\\.(\\d+)\\.(\\d+))&recharge_type=(\\d+)");
    private static final Map<String, String> PRICES = Map.of("1", "20", "3", "58", "12", "198");
    private static final AtomicInteger lastOrderNo = new AtomicInteger(100000);
    private static final Map<String, String> orders = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    // Starts the server on port, or on a free one for 0.
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/pay/", exchange -> handle(exchange, base));
        server.start();
        System.out.println("order server on " + base);
        return server;
    }

    private static void handle(HttpExchange exchange, String base) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/pay/page")) {
            String order = orders.get(exchange.getRequestURI().getQuery());
            send(exchange, order == null ? 404 : 200, "<html><body><h3>微信支付</h3>" + String.valueOf(order).replace("&", "<br>"));
            return;
        }
        Matcher form = ORDER.matcher(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8));
        String data = null;
        if (form.matches() && form.group(3).equals(PRICES.get(form.group(2)))) {
            String orderNo = String.valueOf(lastOrderNo.incrementAndGet());
            String order = "out_trade_no=" + orderNo + "&product_id=" + form.group(1) + "&months=" + form.group(2)
                    + "&total_amount=" + form.group(3) + ".00&recharge_type=" + form.group(4);
            orders.put("order=" + orderNo, order);
            if (path.equals("/pay/alipay")) {
                data = "{\"pay_str\":\"" + order + "\"}";
            } else if (path.equals("/pay/wx_web")) {
                data = "{\"pay_info\":\"" + base + "pay/page?order=" + orderNo + "\"}";
            } else if (path.equals("/pay/wx_app")) {
                String fields = "appid=wx0standin&noncestr=" + UUID.randomUUID().toString().replace("-", "")
                        + "&package=Sign=WXPay&partnerid=1900000109&prepayid=wx" + orderNo
                        + "&timestamp=" + System.currentTimeMillis() / 1000;
                // Each field becomes a JSON member; sign is a hash of the sorted fields and the key.
                data = "{\"sign\":\"" + UUID.nameUUIDFromBytes((fields + "&key=standin").getBytes(StandardCharsets.UTF_8))
                        + "\"" + fields.replaceAll("(\\w+)=([^&]+)&?", ",\"$1\":\"$2\"") + "}";
            }
        }
        send(exchange, 200, data == null ? "{\"code\":400,\"message\":\"未知的商品\",\"data\":null}"
                : "{\"code\":200,\"message\":\"ok\",\"data\":" + data + "}");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (body.startsWith("{") ? "application/json" : "text/html") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
