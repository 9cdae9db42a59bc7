// Stand-in for the chat server at ApiConfig.SERVER_URL: registers users, lists them, takes chat
// messages and prints the push each one would send, stores uploaded pictures and profile pictures.
// Node.js built-in modules only; state in memory. Start: node stubs/chat-server.js [port]
'use strict';
const http = require('http');
const fs = require('fs');
const os = require('os');
const path = require('path');

const port = Number(process.argv[2] || 8080);
const users = new Map(); // phoneNo -> user
const uploads = fs.mkdtempSync(path.join(os.tmpdir(), 'chat-uploads-'));
let nextId = 1;

function answer(res, code, body) {
  const text = JSON.stringify(body);
  res.writeHead(code, { 'Content-Type': 'application/json', 'Content-Length': Buffer.byteLength(text) });
  res.end(text);
}

const routes = {
  'POST /chat/user': (req, res, body) => {
    const user = JSON.parse(body);
    const known = users.get(user.phoneNo);
    const stored = {
      userSid: known ? known.userSid : 'U' + nextId++,
      image: known ? known.image : null,
      firstName: user.firstName, lastName: user.lastName, phoneNo: user.phoneNo, gcmRegId: user.gcmRegId,
    };
    users.set(user.phoneNo, stored);
    answer(res, 200, { developerMessage: 'USER_REGISTERED', successMessage: stored });
  },
  'GET /chat/users': (req, res) => {
    answer(res, 200, { developerMessage: 'USERS_FOUND', successMessage: [...users.values()] });
  },
  'POST /chat/message': (req, res, body) => {
    const request = JSON.parse(body);
    const msg = request.msg || {};
    if (!users.has(request.phoneNo)) return answer(res, 200, { developerMessage: 'USER_NOT_FOUND' });
    msg.senderNo = msg.senderNo || request.senderNo;
    msg.receiverNo = msg.receiverNo || request.phoneNo;
    console.log(`PUSH ${request.phoneNo} ${JSON.stringify(msg)}`);
    answer(res, 200, { developerMessage: 'MESSAGE_SENT' });
  },
  'POST /uploadImage': (req, res, body) => {
    const form = new URLSearchParams(body);
    const filename = form.get('filename');
    const image = form.get('image');
    if (!filename || !image) return answer(res, 200, { developerMessage: 'FILE_NOT_UPLOADED' });
    const name = `${Date.now()}-${nextId++}-${path.basename(filename)}`;
    fs.writeFileSync(path.join(uploads, name), Buffer.from(image, 'base64'));
    answer(res, 200, { developerMessage: 'FILE_UPLOADED', successMessage: `http://${req.headers.host}/uploads/${name}` });
  },
  'POST /chat/profile': (req, res, body) => {
    const request = JSON.parse(body);
    const user = users.get(request.phoneNo);
    if (!user) return answer(res, 200, { developerMessage: 'USER_NOT_FOUND' });
    user.image = request.image;
    answer(res, 200, { developerMessage: 'PATH_UPDATED' });
  },
};

function serveUpload(res, name) {
  const file = path.join(uploads, path.basename(name));
  if (!fs.existsSync(file)) return answer(res, 404, { developerMessage: 'FILE_NOT_FOUND' });
  const data = fs.readFileSync(file);
  res.writeHead(200, { 'Content-Type': 'image/jpeg', 'Content-Length': data.length });
  res.end(data);
}

http.createServer((req, res) => {
  const chunks = [];
  req.on('data', (chunk) => chunks.push(chunk));
  req.on('end', () => {
    const url = new URL(req.url, 'http://localhost');
    const route = routes[`${req.method} ${url.pathname}`];
    try {
      if (route) route(req, res, Buffer.concat(chunks).toString('utf8'));
      else if (req.method === 'GET' && url.pathname.startsWith('/uploads/')) serveUpload(res, url.pathname.slice(9));
      else answer(res, 404, { developerMessage: 'NOT_FOUND' });
    } catch (e) {
      answer(res, 400, { developerMessage: 'BAD_REQUEST', errorMessage: String(e.message) });
    }
  });
}).listen(port, '127.0.0.1', () => console.log(`chat server on http://127.0.0.1:${port}/, uploads in ${uploads}`));
