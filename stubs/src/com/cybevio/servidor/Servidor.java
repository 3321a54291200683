/*
 * Stand-in for the app's REST server, which cannot be had here: a small JDK HTTP server on
 * 127.0.0.1 that loads users, carriers, cycles and invoices from stubs/datos.json and computes
 * every answer from them (login, paging, filters, accept/reject/delete, uploads, statistics).
 */
package com.cybevio.servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Servidor {

    static final int PER_PAGE = 10;

    private final HttpServer http;
    private final Path temp;
    private final JSONArray usuarios, ciclos, facturas;
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private int siguienteFactura;

    /** Answers the request or throws one of these with its HTTP status. */
    static class Fallo extends RuntimeException {
        final int codigo;

        Fallo(int codigo, String mensaje) {
            super(mensaje);
            this.codigo = codigo;
        }
    }

    public Servidor(int puerto, String semilla) throws Exception {
        JSONObject datos = new JSONObject(new String(Files.readAllBytes(Paths.get(semilla)), StandardCharsets.UTF_8));
        usuarios = datos.getJSONArray("users");
        ciclos = datos.getJSONArray("cycles");
        facturas = datos.getJSONArray("invoices");
        for (int i = 0; i < facturas.length(); i++)
            siguienteFactura = Math.max(siguienteFactura, facturas.getJSONObject(i).getInt("id"));
        temp = Files.createTempDirectory("logistic-temp");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        http.createContext("/", this::atender);
        http.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public void detener() {
        http.stop(0);
    }

    /** Runs the server alone: args are the port (8080) and the seed file (stubs/datos.json). */
    public static void main(String[] args) throws Exception {
        Servidor s = new Servidor(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/datos.json");
        System.out.println("Servidor en " + s.getUrl());
    }

    private synchronized void atender(HttpExchange ex) {
        int codigo = 200;
        byte[] cuerpo;
        String tipo = "application/json";
        try {
            String ruta = ex.getRequestURI().getPath();
            if (ruta.startsWith("/temp/")) {
                cuerpo = Files.readAllBytes(temp.resolve(Paths.get(ruta).getFileName().toString()));
                tipo = "application/octet-stream";
            } else if (ruta.startsWith("/api/")) {
                Object respuesta = responder(ex.getRequestMethod(), ruta.substring(5).split("/"), parametros(ex), ex);
                if (respuesta instanceof String)
                    tipo = "text/plain";
                cuerpo = respuesta.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                throw new Fallo(404, "No existe " + ruta);
            }
        } catch (Fallo f) {
            codigo = f.codigo;
            cuerpo = ("{\"error\":" + JSONObject.quote(f.getMessage()) + "}").getBytes(StandardCharsets.UTF_8);
        } catch (java.nio.file.NoSuchFileException e) {
            codigo = 404;
            cuerpo = new byte[0];
        } catch (Exception e) {
            codigo = 400;
            cuerpo = ("{\"error\":" + JSONObject.quote("" + e.getMessage()) + "}").getBytes(StandardCharsets.UTF_8);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", tipo);
            ex.sendResponseHeaders(codigo, cuerpo.length == 0 ? -1 : cuerpo.length);
            if (cuerpo.length > 0)
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(cuerpo);
                }
        } catch (Exception ignorada) {
        } finally {
            ex.close();
        }
    }

    private Object responder(String metodo, String[] r, Map<String, String> p, HttpExchange ex) throws Exception {
        String recurso = metodo + " " + r[0];
        if (recurso.equals("POST login"))
            return login(new JSONObject(leer(ex)));
        JSONObject usuario = autenticar(ex);
        switch (recurso) {
            case "POST logout":
                tokens.remove(ex.getRequestHeaders().getFirst("Authorization").replaceFirst("^Bearer ", ""));
                return new JSONObject().put("status", true);
            case "GET cycles":
                JSONArray lista = new JSONArray();
                for (int i = 0; i < ciclos.length(); i++)
                    lista.put(new JSONObject().put("id", ciclos.getJSONObject(i).getInt("id")).put("name", ciclos.getJSONObject(i).getString("name")));
                return new JSONObject().put("cycles", lista);
            case "GET invoices":
                if (r.length > 1)
                    return new JSONObject().put("invoice", factura(usuario, Integer.parseInt(r[1])));
                return pagina(visibles(usuario, entero(p.get("cycle"), 9999), p.get("text")), entero(p.get("page"), 1), "invoices");
            case "POST invoices":
                return new JSONObject().put("invoice", crearFactura(usuario, new JSONObject(leer(ex))));
            case "DELETE invoices":
                facturas.remove(indice(facturas, factura(usuario, Integer.parseInt(r[1])).getInt("id")));
                return new JSONObject().put("status", true);
            case "POST files":
                String nombre = UUID.randomUUID() + "-" + Paths.get(p.getOrDefault("name", "archivo")).getFileName();
                Files.write(temp.resolve(nombre), leerBytes(ex));
                return "http://127.0.0.1:" + http.getAddress().getPort() + "/temp/" + nombre;
            case "GET statistics":
                return r[1].equals("per-cycle") ? porCiclo(usuario, entero(p.get("cycle"), 0)) : entreFechas(usuario, p.get("start"), p.get("end"));
            case "GET carriers":
            case "POST carriers":
            case "DELETE carriers":
                if (!usuario.getString("role").equals("admin"))
                    throw new Fallo(403, "Solo el administrador gestiona transportistas");
                if (metodo.equals("GET"))
                    return pagina(transportistas(p.get("text")), entero(p.get("page"), 1), "carriers");
                return new JSONObject().put("status", cambiarTransportista(metodo.equals("DELETE") ? "delete" : r[1], Integer.parseInt(r[r.length - 1])));
        }
        throw new Fallo(404, "No existe " + recurso);
    }

    private JSONObject login(JSONObject datos) throws Exception {
        for (int i = 0; i < usuarios.length(); i++) {
            JSONObject u = usuarios.getJSONObject(i);
            if (u.getString("username").equals(datos.optString("username")) && u.getString("password").equals(datos.optString("password"))) {
                if (u.getInt("verified") != 1 || u.optBoolean("rejected"))
                    throw new Fallo(403, "Transportista no aceptado");
                String token = UUID.randomUUID().toString();
                tokens.put(token, u);
                JSONObject publico = new JSONObject(u.toString());
                publico.remove("password");
                return new JSONObject().put("token", token).put("user", publico);
            }
        }
        throw new Fallo(401, "Usuario o contraseña incorrectos");
    }

    private JSONObject autenticar(HttpExchange ex) throws Exception {
        String cabecera = ex.getRequestHeaders().getFirst("Authorization");
        JSONObject usuario = cabecera == null ? null : tokens.get(cabecera.replaceFirst("^Bearer ", ""));
        if (usuario == null)
            throw new Fallo(401, "Token no válido");
        return usuario;
    }

    /** A carrier sees its own invoices; admin and client see all. Cycle 9999 means every cycle. */
    private List<JSONObject> visibles(JSONObject usuario, int ciclo, String texto) throws Exception {
        List<JSONObject> lista = new ArrayList<>();
        String buscado = texto == null ? "" : texto.toLowerCase();
        for (int i = facturas.length() - 1; i >= 0; i--) {
            JSONObject f = completar(facturas.getJSONObject(i));
            if (usuario.getString("role").equals("carrier") && f.getInt("carrier_id") != usuario.getInt("id"))
                continue;
            if (ciclo != 9999 && f.optInt("cycle_id") != ciclo)
                continue;
            String texto_f = (f.getString("invoice") + " " + f.getString("promoter_full_name") + " " + f.getString("status")).toLowerCase();
            if (texto_f.contains(buscado))
                lista.add(f);
        }
        return lista;
    }

    private JSONObject factura(JSONObject usuario, int id) throws Exception {
        for (JSONObject f : visibles(usuario, 9999, ""))
            if (f.getInt("id") == id)
                return f;
        throw new Fallo(404, "No existe la factura " + id);
    }

    /** The stored invoice with the fields the app reads that come from other data. */
    private JSONObject completar(JSONObject f) throws Exception {
        JSONObject c = new JSONObject(f.toString());
        c.put("promoter_full_name", f.getString("promoter_name") + " " + f.getString("promoter_last_name"));
        c.put("notes", f.getString("reason"));
        c.put("google_maps", "geo:" + f.getString("latitude") + "," + f.getString("longitude"));
        JSONObject transportista = buscar(usuarios, f.getInt("carrier_id"));
        c.put("carrier_full_name", transportista == null ? "" : transportista.getString("name") + " " + transportista.getString("last_name"));
        LocalDate fecha = LocalDate.parse(f.getString("delivery_date"));
        for (int i = 0; i < ciclos.length(); i++) {
            JSONObject ciclo = ciclos.getJSONObject(i);
            if (!fecha.isBefore(LocalDate.parse(ciclo.getString("start"))) && !fecha.isAfter(LocalDate.parse(ciclo.getString("end"))))
                c.put("cycle_id", ciclo.getInt("id")).put("cycle_name", ciclo.getString("name"));
        }
        return c;
    }

    private JSONObject crearFactura(JSONObject usuario, JSONObject datos) throws Exception {
        if (datos.optString("invoice").trim().isEmpty())
            throw new Fallo(422, "Falta el número de factura");
        try {
            LocalDate.parse(datos.optString("delivery_date"));
        } catch (Exception e) {
            throw new Fallo(422, "Fecha de entrega no válida");
        }
        JSONObject f = new JSONObject();
        for (String clave : new String[]{"invoice", "status", "delivery_date", "longitude", "latitude", "promoter_name", "promoter_last_name", "reason", "codes", "signature"})
            f.put(clave, datos.optString(clave));
        f.put("images", datos.optJSONArray("images") == null ? new JSONArray() : datos.getJSONArray("images"));
        f.put("id", ++siguienteFactura).put("carrier_id", usuario.getInt("id")).put("created_at", LocalDate.now().toString());
        facturas.put(f);
        return completar(f);
    }

    private List<JSONObject> transportistas(String texto) throws Exception {
        List<JSONObject> lista = new ArrayList<>();
        String buscado = texto == null ? "" : texto.toLowerCase();
        for (int i = 0; i < usuarios.length(); i++) {
            JSONObject u = usuarios.getJSONObject(i);
            if (!u.getString("role").equals("carrier") || u.optBoolean("rejected"))
                continue;
            String nombre = u.getString("name") + " " + u.getString("last_name");
            if ((nombre + " " + u.getString("email")).toLowerCase().contains(buscado))
                lista.add(new JSONObject().put("id", u.getInt("id")).put("name", u.getString("name")).put("last_name", u.getString("last_name"))
                        .put("email", u.getString("email")).put("registration_date", u.getString("created_at"))
                        .put("verified", u.getInt("verified")).put("full_name", nombre));
        }
        return lista;
    }

    /** accept and reject act on a carrier still waiting; delete removes any carrier. */
    private boolean cambiarTransportista(String accion, int id) throws Exception {
        JSONObject u = buscar(usuarios, id);
        if (u == null || !u.getString("role").equals("carrier") || u.optBoolean("rejected"))
            throw new Fallo(404, "No existe el transportista " + id);
        switch (accion) {
            case "accept":
            case "reject":
                if (u.getInt("verified") == 1)
                    throw new Fallo(409, "El transportista ya está aceptado");
                if (accion.equals("accept"))
                    u.put("verified", 1);
                else
                    u.put("rejected", true);
                return true;
            case "delete":
                usuarios.remove(indice(usuarios, id));
                tokens.values().removeIf(t -> t == u);
                return true;
        }
        throw new Fallo(404, "No existe la acción " + accion);
    }

    private JSONObject pagina(List<JSONObject> lista, int page, String clave) throws Exception {
        JSONArray elementos = new JSONArray();
        for (int i = (page - 1) * PER_PAGE; i >= 0 && i < Math.min(lista.size(), page * PER_PAGE); i++)
            elementos.put(lista.get(i));
        return new JSONObject().put("last_page", Math.max(1, (lista.size() + PER_PAGE - 1) / PER_PAGE)).put(clave, elementos);
    }

    /** Invoices delivered on each day from start to end. */
    private JSONObject entreFechas(JSONObject usuario, String inicio, String fin) throws Exception {
        LocalDate desde, hasta;
        try {
            desde = LocalDate.parse(inicio);
            hasta = LocalDate.parse(fin);
        } catch (Exception e) {
            throw new Fallo(422, "Fechas no válidas");
        }
        if (hasta.isBefore(desde) || desde.plusDays(366).isBefore(hasta))
            throw new Fallo(422, "Rango de fechas no válido");
        TreeMap<LocalDate, Integer> dias = new TreeMap<>();
        for (LocalDate d = desde; !d.isAfter(hasta); d = d.plusDays(1))
            dias.put(d, 0);
        for (JSONObject f : visibles(usuario, 9999, ""))
            dias.computeIfPresent(LocalDate.parse(f.getString("delivery_date")), (d, n) -> n + 1);
        JSONArray x = new JSONArray(), y = new JSONArray();
        dias.forEach((d, n) -> {
            x.put(d.toString());
            y.put(n);
        });
        return new JSONObject().put("axis_x", x).put("axis_y", y);
    }

    /** Invoices of one cycle counted by status. */
    private JSONObject porCiclo(JSONObject usuario, int ciclo) throws Exception {
        if (buscar(ciclos, ciclo) == null)
            throw new Fallo(404, "No existe el ciclo " + ciclo);
        TreeMap<String, Integer> estatus = new TreeMap<>();
        for (JSONObject f : visibles(usuario, ciclo, ""))
            estatus.merge(f.getString("status"), 1, Integer::sum);
        JSONArray x = new JSONArray(), y = new JSONArray();
        estatus.forEach((s, n) -> {
            x.put(n);
            y.put(s);
        });
        return new JSONObject().put("axis_x", x).put("axis_y", y);
    }

    private static JSONObject buscar(JSONArray lista, int id) throws Exception {
        int i = indice(lista, id);
        return i < 0 ? null : lista.getJSONObject(i);
    }

    private static int indice(JSONArray lista, int id) throws Exception {
        for (int i = 0; i < lista.length(); i++)
            if (lista.getJSONObject(i).getInt("id") == id)
                return i;
        return -1;
    }

    private static int entero(String valor, int porDefecto) {
        try {
            return Integer.parseInt(valor);
        } catch (Exception e) {
            return porDefecto;
        }
    }

    private static Map<String, String> parametros(HttpExchange ex) throws Exception {
        Map<String, String> p = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null)
            for (String par : q.split("&")) {
                int igual = par.indexOf('=');
                if (igual > 0)
                    p.put(par.substring(0, igual), URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
            }
        return p;
    }

    private static String leer(HttpExchange ex) throws Exception {
        return new String(leerBytes(ex), StandardCharsets.UTF_8);
    }

    private static byte[] leerBytes(HttpExchange ex) throws Exception {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream datos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                datos.write(buffer, 0, n);
            return datos.toByteArray();
        }
    }
}
