/*
 * Stand-in du site web de l'application, qu'on ne peut pas joindre ici : un petit serveur http du
 * JDK (com.sun.net.httpserver) sur cette machine (localhost), au port que nomment les chaînes.
 * GET sert les fichiers d'un dossier (stubs/site) avec Content-Length et Last-Modified ;
 * un POST multipart vers /upload range les octets de la partie envoyée dans un dossier et répond 200 ;
 * un fichier absent répond 404.
 * Seul : java stubs/fr/ixrotor/webViewBase/stubs/SiteWeb.java [racine] [port] [dossier des envois]
 */
package fr.ixrotor.webViewBase.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every request reaches repondre through the single "/" context; it hands POST /upload to recevoir
 * and everything else to servir, then closes the exchange whatever happens. Both handlers reply
 * through envoyer for plain-text statuses. recevoir stores only the first multipart part, named
 * after its filename parameter or "envoi", and answers 400 when no boundary or closing limit is
 * found. The server runs from construction until arreter; main starts one with default root, port
 * and upload folder, overridable by arguments.
 */
public class SiteWeb
{
    public static final int PORT = 8089;
    private static final Pattern NOM_FICHIER = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer serveur;
    private final File racine;
    private final File recus;

    public SiteWeb(File racine, int port, File recus) throws IOException
    {
        this.racine = racine;
        this.recus = recus;
        serveur = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        serveur.createContext("/", this::repondre);
        serveur.start();
    }

    public void arreter()
    {
        serveur.stop(0);
    }

    private void repondre(HttpExchange echange) throws IOException
    {
        try
        {
            if ("POST".equals(echange.getRequestMethod()) && "/upload".equals(echange.getRequestURI().getPath()))
            {
                recevoir(echange);
            }
            else
            {
                servir(echange);
            }
        } finally
        {
            echange.close();
        }
    }

    private void servir(HttpExchange echange) throws IOException
    {
        File fichier = new File(racine, echange.getRequestURI().getPath());
        if (!fichier.isFile())
        {
            envoyer(echange, 404, "Fichier introuvable");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(fichier.getName());
        echange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        echange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(
                Instant.ofEpochMilli(fichier.lastModified()).atZone(ZoneOffset.UTC)));
        echange.sendResponseHeaders(200, fichier.length());
        try (OutputStream sortie = echange.getResponseBody())
        {
            Files.copy(fichier.toPath(), sortie);
        }
    }

    /**
     * multipart/form-data : la première partie, entre ses en-têtes et la limite suivante
     */
    private void recevoir(HttpExchange echange) throws IOException
    {
        String typeContenu = String.valueOf(echange.getRequestHeaders().getFirst("Content-Type"));
        int posLimite = typeContenu.indexOf("boundary=");
        byte[] corps = echange.getRequestBody().readAllBytes();
        String texte = new String(corps, StandardCharsets.ISO_8859_1);
        String limite = posLimite < 0 ? null : "--" + typeContenu.substring(posLimite + 9).replace("\"", "").trim();
        int debutPartie = limite == null ? -1 : texte.indexOf(limite);
        int debutDonnees = debutPartie < 0 ? -1 : texte.indexOf("\r\n\r\n", debutPartie);
        int finDonnees = debutDonnees < 0 ? -1 : texte.indexOf("\r\n" + limite, debutDonnees + 4);
        if (finDonnees < 0)
        {
            envoyer(echange, 400, "Multipart mal formé");
            return;
        }
        Matcher nom = NOM_FICHIER.matcher(texte.substring(debutPartie, debutDonnees));
        String nomFichier = nom.find() ? new File(nom.group(1)).getName() : "envoi";
        recus.mkdirs();
        Files.write(new File(recus, nomFichier.isEmpty() ? "envoi" : nomFichier).toPath(),
                Arrays.copyOfRange(corps, debutDonnees + 4, finDonnees));
        envoyer(echange, 200, "Fichier reçu : " + (finDonnees - debutDonnees - 4) + " octets");
    }

    private void envoyer(HttpExchange echange, int code, String message) throws IOException
    {
        byte[] octets = message.getBytes(StandardCharsets.UTF_8);
        echange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        echange.sendResponseHeaders(code, octets.length);
        try (OutputStream sortie = echange.getResponseBody())
        {
            sortie.write(octets);
        }
    }

    public static void main(String[] args) throws IOException
    {
        File racine = new File(args.length > 0 ? args[0] : "stubs/site");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
        File recus = new File(args.length > 2 ? args[2] : "target/recus");
        new SiteWeb(racine, port, recus);
        System.out.println("Site de remplacement : http://localhost:" + port + "/ (fichiers " + racine + ", envois " + recus + ")");
    }
}
