/*
 * Stand-in for the coin web service (Constant.SOAP_ADDRESS), which can't be had here: a small
 * SOAP 1.1 server on this machine, on the JDK alone. It answers the ASMX-style calls the app
 * makes from the members, branches, fee rates and exchanges in a data file, keeps changes in
 * memory, and keeps the SMS messages it is asked to send instead of sending them.
 *
 * Run: java stubs/service/coinservice/CoinService.java PORT [stubs/service/coin-service.txt]
 */
package coinservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CoinService {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String[] MEMBER = {"Mobile", "CName", "Address", "City", "State", "Pincode", "Balance", "Picture"};
    static final String[] BRANCH = {"Mobile", "BranchName", "Address", "LandMark", "City", "State"};
    static final String[] EXCHANGE = {"Mobile", "TransStatus", "BranchName", "TType", "TCoin", "TransCharge", "Coin", "EntryDate", "EntryTime"};

    String userName, password;
    double transferRate, exchangeRate;
    public final Map<String, Map<String, String>> members = new HashMap<>();
    public final Map<String, Map<String, String>> branches = new HashMap<>();
    /** Oldest first, as in the data file. */
    public final List<Map<String, String>> exchanges = new ArrayList<>();
    /** The last message SendSMS was asked to send to each mobile. */
    public final Map<String, String> sms = new HashMap<>();
    HttpServer server;

    public static void main(String[] args) throws IOException {
        CoinService service = start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/service/coin-service.txt"));
        System.out.println("Coin service stand-in at " + service.address());
    }

    /** Starts the service on a loopback port (0 takes a free one) with the data of the file. */
    public static CoinService start(int port, Path data) throws IOException {
        CoinService service = new CoinService();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("account")) {
                service.userName = f[1];
                service.password = f[2];
            } else if (f[0].equals("rates")) {
                service.transferRate = Double.parseDouble(f[1]);
                service.exchangeRate = Double.parseDouble(f[2]);
            } else if (f[0].equals("member")) {
                service.members.put(f[1], row(MEMBER, f));
            } else if (f[0].equals("branch")) {
                service.branches.put(f[1], row(BRANCH, f));
            } else if (f[0].equals("exchange")) {
                service.exchanges.add(row(EXCHANGE, f));
            }
        }
        service.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        service.server.createContext("/", service::handle);
        service.server.start();
        return service;
    }

    static Map<String, String> row(String[] columns, String[] fields) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < columns.length; i++) {
            row.put(columns[i], i + 1 < fields.length ? fields[i + 1] : "");
        }
        return row;
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ACWebService.asmx";
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            Element call = element(document.getElementsByTagNameNS(ENV, "Body").item(0).getFirstChild());
            Map<String, String> values = new HashMap<>();
            for (Element e = element(call.getFirstChild()); e != null; e = element(e.getNextSibling())) {
                values.put(e.getLocalName(), e.getTextContent());
            }
            Node credentials = document.getElementsByTagNameNS("*", "UserCredentials").item(0);
            String result = credentials != null && userName.equals(text(credentials, "UserName")) && password.equals(text(credentials, "Password"))
                    ? answer(call.getLocalName(), values) : "Un-Authorized Access.";
            String name = call.getLocalName();
            body = "<" + name + "Response xmlns=\"" + call.getNamespaceURI() + "\"><" + name + "Result>" + escape(result) + "</" + name + "Result></" + name + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e)) + "</faultstring></soap:Fault>";
        }
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    String answer(String method, Map<String, String> v) {
        Map<String, String> member = members.get(v.get("V1"));
        switch (method) {
            case "GetTransferUserDetail":
                return member == null ? "No Record Found." : table(Collections.singletonList(member), "Mobile", "CName", "City", "State");
            case "GetExchangeUser":
                Map<String, String> branch = branches.get(v.get("V1"));
                return branch == null ? "No Record Found." : table(Collections.singletonList(branch), "BranchName", "City", "State", "Address", "LandMark");
            case "GetCoinDetail":
            case "GetCoinDetail_Ex":
                double[] fee;
                try {
                    fee = fee(v.get("V1"), method.equals("GetCoinDetail") ? transferRate : exchangeRate);
                } catch (NumberFormatException e) {
                    return "Invalid Coins.";
                }
                Map<String, String> detail = new LinkedHashMap<>();
                detail.put("OrCoin", money(fee[0]));
                detail.put("TransCharge", money(fee[1]));
                detail.put("TotalCoin", money(fee[0] + fee[1]));
                return table(Collections.singletonList(detail), "OrCoin", "TransCharge", "TotalCoin");
            case "GetExchangeHistory":
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> row : exchanges) {
                    if (row.get("Mobile").equals(v.get("V1"))) {
                        rows.add(0, row);
                    }
                }
                return rows.isEmpty() ? "No Record Found." : table(rows, "TransStatus", "BranchName", "TType", "TCoin", "TransCharge", "Coin", "EntryDate", "EntryTime");
            case "CheckExist":
                return members.containsKey(v.get("Mobile")) ? "Exist" : "Not Exist";
            case "SendSMS":
                sms.put(v.get("V1"), v.get("V2"));
                System.out.println("SMS to " + v.get("V1") + ": " + v.get("V2"));
                return "Message Sent.";
            case "TransferCoin":
                Map<String, String> receiver = members.get(v.get("V2"));
                if (receiver == null) {
                    return "Receiver Not Found.";
                }
                return pay(member, fee(v.get("V3"), transferRate), receiver) ? member.get("Balance") : "Insufficient Balance.";
            case "ExchangeCoin":
                branch = branches.get(v.get("V2"));
                if (branch == null) {
                    return "Branch Not Found.";
                }
                fee = fee(v.get("V3"), exchangeRate);
                if (!pay(member, fee, null)) {
                    return "Insufficient Balance.";
                }
                Date now = new Date();
                exchanges.add(row(EXCHANGE, new String[]{"exchange", member.get("Mobile"), "Success", branch.get("BranchName"), "Exchange",
                        money(fee[0]), money(fee[1]), money(fee[0] + fee[1]),
                        new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(now), new SimpleDateFormat("hh:mm a", Locale.ROOT).format(now)}));
                return member.get("Balance");
            case "UpdateProfile":
                if (member == null) {
                    return "No Record Found.";
                }
                String[] fields = {"CName", "Address", "City", "State", "Pincode", "Picture"};
                for (int i = 0; i < fields.length; i++) {
                    member.put(fields[i], v.get("V" + (i + 2)));
                }
                return "Success";
            default:
                throw new IllegalArgumentException("No such method: " + method);
        }
    }

    /**
     * Takes the coins and their fee from the member's balance and gives the coins to the receiver,
     * if any; false, and nothing moves, when the balance is below the total.
     */
    boolean pay(Map<String, String> member, double[] fee, Map<String, String> receiver) {
        double balance = Double.parseDouble(member.get("Balance"));
        if (fee[0] <= 0 || fee[0] + fee[1] > balance) {
            return false;
        }
        member.put("Balance", money(balance - fee[0] - fee[1]));
        if (receiver != null) {
            receiver.put("Balance", money(Double.parseDouble(receiver.get("Balance")) + fee[0]));
        }
        return true;
    }

    /** The coins and their fee at the rate, in percent. */
    static double[] fee(String coins, double rate) {
        double c = Double.parseDouble(coins);
        return new double[]{c, Math.round(c * rate) / 100.0};
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** DataSet-style XML text of the rows, with the given columns. */
    static String table(List<Map<String, String>> rows, String... columns) {
        StringBuilder xml = new StringBuilder("<NewDataSet>");
        for (Map<String, String> row : rows) {
            xml.append("<Table>");
            for (String column : columns) {
                xml.append('<').append(column).append('>').append(escape(row.get(column))).append("</").append(column).append('>');
            }
            xml.append("</Table>");
        }
        return xml.append("</NewDataSet>").toString();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The node itself or the first element among its following siblings; null if none. */
    static Element element(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    static String text(Node credentials, String name) {
        Node n = ((Element) credentials).getElementsByTagNameNS("*", name).item(0);
        return n == null ? null : n.getTextContent();
    }
}
