// 招聘服务器的替身（stand-in）：Config 所指的服务器 jobs.example:8776 在此无法访问，本文件在本机回环地址上扮演它。
// 运行：java stubs/JobServer.java PORT FOLDER
// GET /job_proj/<文件> 回答 FOLDER 中的该文件，没有时回答 404；
// getDev.jsp 与 getHeight.jsp 把收到的设备号、宽高各打印一行，回答 200。
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Binds to loopback only; names containing a slash get 404, and any empty reply, even an empty
 * file, is sent with length -1, meaning no body.
 */
public class JobServer {

	public static void main(String[] args) throws IOException {
		final File folder = new File(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/job_proj/", (HttpExchange exchange) -> {
			String name = exchange.getRequestURI().getPath().substring("/job_proj/".length());
			byte[] body = new byte[0];
			int status = 200;
			if (name.equals("getDev.jsp") || name.equals("getHeight.jsp")) {
				System.out.println(name + " " + exchange.getRequestURI().getQuery());
			} else if (!name.contains("/") && new File(folder, name).isFile()) {
				body = Files.readAllBytes(new File(folder, name).toPath());
			} else {
				status = 404;
			}
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		});
		server.start();
		System.out.println("JobServer listening on " + server.getAddress().getPort());
	}

}
